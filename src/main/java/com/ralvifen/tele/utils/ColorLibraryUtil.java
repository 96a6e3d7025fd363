/*
 * Supplies fixed palettes of #RRGGBB colour strings: twelve for relationship lines, nine for font
 * colour and eleven for background. Each get method delegates to its init method, which builds a
 * new ArrayList on every call, so a caller may edit the list it gets without affecting other
 * callers. An index in one palette does not point to the same colour in another, e.g. index 5 is
 * #759EFF for lines but #5994FF for fonts.
 */
package com.ralvifen.tele.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorLibraryUtil {

    /**
     * 人物关系线颜色类别库
     */
    public static List<String> getCharacterLinesColorLibrary(){
        return initCharacterLinesColorLibrary();
    }

    /**
     * 字体颜色类别库
     */
    public static List<String> getFontColorLibrary(){
        return initFontColorLibrary();
    }

    /**
     * 背景颜色类别库
     */
    public static List<String> getBackgroundColorLibrary(){
        return initBackgroundColorLibrary();
    }

    /**
     * 人物关系线颜色类别库
     */
    public static List<String> initCharacterLinesColorLibrary() {
        // Where a caller keeps a position rather than the string, order matters: inserting an
        // entry shifts every later index.
        List<String> colorList = new ArrayList<>();
        colorList.add("#FF7575");
        colorList.add("#FFC875");
        colorList.add("#FFF175");
        colorList.add("#3DD675");
        colorList.add("#3AE3D8");
        colorList.add("#759EFF");
        colorList.add("#8B75FF");
        colorList.add("#FF75FF");
        colorList.add("#FF75B1");
        colorList.add("#AAAAAA");
        colorList.add("#EEEEEE");
        colorList.add("#333333");
        return colorList;
    }

    /**
     * 字体颜色类别库
     */
    public static List<String> initFontColorLibrary() {
        List<String> colorList = new ArrayList<>();
        colorList.add("#FF7575");
        colorList.add("#FFC875");
        colorList.add("#FFF175");
        colorList.add("#3DD675");
        colorList.add("#3AE3D8");
        colorList.add("#5994FF");
        colorList.add("#8B75FF");
        colorList.add("#FFFFFF");
        colorList.add("#000000");
        return colorList;
    }

    /**
     * 背景颜色类别库
     */
    public static List<String> initBackgroundColorLibrary() {
        List<String> colorList = new ArrayList<>();
        colorList.add("#567BA9");
        colorList.add("#30374F");
        colorList.add("#25607C");
        colorList.add("#584F4F");
        colorList.add("#000000");
        colorList.add("#8B75FF");
        colorList.add("#FF7575");
        colorList.add("#FFC875");
        colorList.add("#FFF175");
        colorList.add("#C7EDCC");
        colorList.add("#FFF2B2");
        return colorList;
    }
}
