// Stand-in for the AndroidProject widget module's SettingBar (com.hjq.widget): a settings row with a
// left text and a right text with an icon after it. Layout attributes (by name): bar_leftText,
// bar_rightText, bar_leftDrawable, bar_rightDrawable.
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingBar extends LinearLayout {

    private final TextView leftView;
    private final TextView rightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads only the four named attributes, with fixed colours, a 15sp text size and
     * 15dp padding; it draws no bottom divider line, unlike the library's row, whose line, colours
     * and sizes are set by further layout attributes.
     */
    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        leftView = add(Color.BLACK, 1);
        rightView = add(Color.GRAY, 0);
        leftView.setText(attr(attrs, "bar_leftText").getText(0));
        rightView.setText(attr(attrs, "bar_rightText").getText(0));
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(attr(attrs, "bar_leftDrawable").getDrawable(0), null, null, null);
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, attr(attrs, "bar_rightDrawable").getDrawable(0), null);
        leftView.setCompoundDrawablePadding(padding / 2);
        rightView.setCompoundDrawablePadding(padding / 2);
    }

    private TextView add(int color, float weight) {
        TextView view = new TextView(getContext());
        view.setTextColor(color);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private TypedArray attr(AttributeSet attrs, String name) {
        Context context = getContext();
        return context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier(name, "attr", context.getPackageName())});
    }

    public SettingBar setLeftText(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public SettingBar setRightText(int id) {
        return setRightText(getResources().getString(id));
    }

    public SettingBar setRightTextColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    public SettingBar setRightIcon(int id) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, id, 0);
        return this;
    }
}
