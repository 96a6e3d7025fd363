/*
 * Holds a label together with its position, a count and a description, all mutable through
 * setters.
 */
package speech.model;

public class IndexedLabel {

    public int index;
    public int count;
    public String label;
    public String description;

    /**
     * The arguments come as index, label, count, description, which differs from the field order,
     * so callers must follow this sequence.
     */
    public IndexedLabel(int index,String label,int count,String description)
    {

        this.index =index;
        this.label = label;
        this.count = count;
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
