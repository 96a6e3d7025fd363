/*
 * Gives ten shades of the grey 707070 with rising opacity, looked up by index.
 */
package com.ralvifen.tele.utils;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

public class FloatingBackgroundColorUtil {
    @SuppressLint("UseCompatLoadingForDrawables")
    public static List<String> initBackgroundColorLibrary() {
        List<String> colorList = new ArrayList<>();
        // Eight-digit entries are #AARRGGBB, with alpha climbing from 1A to E6; the last entry has
        // no alpha and so is opaque.
        colorList.add("#1A707070");
        colorList.add("#33707070");
        colorList.add("#4D707070");
        colorList.add("#66707070");
        colorList.add("#80707070");
        colorList.add("#99707070");
        colorList.add("#B3707070");
        colorList.add("#CC707070");
        colorList.add("#E6707070");
        colorList.add("#707070");
        return colorList;
    }

    public static String getBackgroundColorValue(int position) {
        // Builds the list again on each call; a position outside 0 to 9 throws
        // IndexOutOfBoundsException.
        return initBackgroundColorLibrary().get(position);
    }
}
