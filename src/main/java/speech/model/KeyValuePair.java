/*
 * Pairs a string key with a string value. With no constructor, both start null until set.
 */
package speech.model;

public class KeyValuePair {

    public String key;
    public String value;


    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
