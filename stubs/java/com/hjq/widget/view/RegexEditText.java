// Stand-in for the AndroidProject widget module's RegexEditText (com.hjq.widget): an EditText that
// refuses an edit whose resulting text does not match its regex (layout attribute, by name: inputRegex).
package com.hjq.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        String regex = context.obtainStyledAttributes(attrs,
                new int[]{getResources().getIdentifier("inputRegex", "attr", context.getPackageName())}).getString(0);
        if (regex == null) {
            return;
        }
        Pattern pattern = Pattern.compile(regex);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = (source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            return pattern.matcher(result).matches() ? null : "";
        };
        setFilters(filters);
    }
}
