/*
 * Colours every literal match of each keyword in a text, adding one span per match to a spannable
 * copy of the text.
 */
package com.ralvifen.tele.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordUtil {

    /**
     * text with every occurrence of keywords[i] (taken literally) drawn in colors[i].
     */
    public static CharSequence matcherSearchTitleColor(int[] colors, String text, String[] keywords) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < keywords.length; i++) {
            // Pattern.quote makes regex characters in the keyword match as themselves; colors
            // needs at least as many entries as keywords, or colors[i] throws.
            Matcher matcher = Pattern.compile(Pattern.quote(keywords[i])).matcher(text);
            while (matcher.find()) {
                spannable.setSpan(new ForegroundColorSpan(colors[i]), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
