/*
 * Holds a script entry with a mark, title, text and level, and optionally the role names and the
 * lines per role. Three constructors fill different subsets of these fields. Fields that a
 * constructor skips keep Java defaults, so level stays 0 and both lists stay null unless set
 * later.
 */
package speech.model;

import java.util.List;

public class ScriptLine {
    public int mark;
    public String lineTitle;
    public String lineData;
    public int level;
    public List<String> roleList;
    public List<RoleLine> characterLinesList;

    /**
     * Leaves level at 0, and leaves roleList and characterLinesList null.
     */
    public ScriptLine(int mark, String lineTitle, String lineData) {
        this.mark = mark;
        this.lineTitle = lineTitle;
        this.lineData = lineData;
    }

    public List<RoleLine> getCharacterLinesList() {
        return characterLinesList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public String getLineData() {
        return lineData;
    }

    public String getLineTitle() {
        return lineTitle;
    }


    public void setCharacterLinesList(List<RoleLine> characterLinesList) {
        this.characterLinesList = characterLinesList;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setLineTitle(String lineTitle) {
        this.lineTitle = lineTitle;
    }

    public void setLineData(String lineData) {
        this.lineData = lineData;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * Used when the level matters. Both lists stay null.
     */
    public ScriptLine(int mark, String lineTitle, String lineData, int level) {
        this.mark = mark;
        this.lineTitle = lineTitle;
        this.lineData = lineData;
        this.level = level;
    }

    /**
     * Fills the role data but leaves level at 0. The lists are stored by reference, so later
     * changes the caller makes to them show up here.
     */
    public ScriptLine(int mark, String lineTitle, String lineData, List<String> roleList, List<RoleLine> characterLinesList) {
        this.mark = mark;
        this.lineTitle = lineTitle;
        this.lineData = lineData;
        this.roleList = roleList;
        this.characterLinesList = characterLinesList;
    }
}
