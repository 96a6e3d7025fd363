/*
 * Holds one titled line entry with a mark, text, a play flag, a list of role names and the lines
 * per role, and can be passed through Java serialization. With no constructor, mark starts at 0,
 * play at false and every reference at null until set.
 */
package speech.model;

import java.io.Serializable;
import java.util.List;

public class LineInfo implements Serializable {
    public int mark;
    public String lineTitle;
    public String lineData;
    public boolean play;
    public List<String> roleList;
    public List<RoleLine> characterLinesList;



    public List<RoleLine> getCharacterLinesList() {
        return characterLinesList;
    }

    public String getLineData() {
        return lineData;
    }

    public String getLineTitle() {
        return lineTitle;
    }

    public int getMark() {
        return mark;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    /**
     * Named isPlay, following the bean convention for boolean properties.
     */
    public boolean isPlay() {
        return play;
    }

    public void setCharacterLinesList(List<RoleLine> characterLinesList) {
        this.characterLinesList = characterLinesList;
    }

    public void setLineData(String lineData) {
        this.lineData = lineData;
    }

    public void setLineTitle(String lineTitle) {
        this.lineTitle = lineTitle;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }
}
