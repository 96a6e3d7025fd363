// Stand-in for the ShapeView library's ShapeButton (com.hjq.shape): a button whose rounded background
// takes one colour and another while selected. Layout attributes (by name): shape_solidColor,
// shape_solidSelectedColor, shape_radius.
package com.hjq.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these three attributes are read in this stub; the library's other shape attributes,
        // such as stroke and pressed colours, have no effect here.
        TypedArray solid = attr(attrs, "shape_solidColor");
        TypedArray selected = attr(attrs, "shape_solidSelectedColor");
        if (!solid.hasValue(0) && !selected.hasValue(0)) {
            return;
        }
        float radius = attr(attrs, "shape_radius").getDimension(0, 0);
        int color = solid.getColor(0, 0);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, shape(selected.getColor(0, color), radius));
        background.addState(new int[]{}, shape(color, radius));
        setBackground(background);
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private TypedArray attr(AttributeSet attrs, String name) {
        Context context = getContext();
        return context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier(name, "attr", context.getPackageName())});
    }
}
