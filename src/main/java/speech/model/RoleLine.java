/*
 * Holds one spoken line of a script: the speaking role, its text and an optional translation.
 */
package speech.model;

public class RoleLine {
    public String role; // 角色
    public String text; // 文本内容
    public String translation;//翻译内容

    /**
     * Leaves translation null until setTranslation is called.
     */
    public RoleLine(String role, String text) {
        this.role = role;
        this.text = text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }

    public String getRole() {
        return role;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Takes translation before text, the reverse of the field order. Swapped arguments still
     * compile but store each string in the other field.
     */
    public RoleLine(String role, String translation, String text) {
        this.role = role;
        this.translation = translation;
        this.text = text;
    }
}
