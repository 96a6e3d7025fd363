// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex): Material's
// BottomNavigationView with switches for label animation and shifting, per-item icon tint and label size.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private NavigationBarItemView item(int index) {
        return (NavigationBarItemView) ((ViewGroup) getMenuView()).getChildAt(index);
    }

    /** Without animation the selected label keeps the size of the others. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (!enable) {
            for (int i = 0; i < getMenu().size(); i++) {
                TextView small = labels(item(i), null, 0);
                labels(item(i), null, small.getTextSize());
            }
        }
        return this;
    }

    /** Off: every label shows and no item shifts when selected. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_AUTO : LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** A null tint shows the icon in its own colours. */
    public BottomNavigationViewEx setIconTintList(int index, ColorStateList tint) {
        item(index).setIconTintList(tint);
        return this;
    }

    public BottomNavigationViewEx setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        for (int i = 0; i < getMenu().size(); i++) {
            labels(item(i), null, px);
        }
        return this;
    }

    /** Sets every label under the view to px (0 leaves them) and returns the first label found. */
    private static TextView labels(View view, TextView first, float px) {
        if (view instanceof TextView) {
            if (px > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
            return first == null ? (TextView) view : first;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                first = labels(((ViewGroup) view).getChildAt(i), first, px);
            }
        }
        return first;
    }
}
