/*
 * Extends CollapsingToolbarLayout to report changes in whether its scrims are shown.
 * setScrimsShown always asks the base class to animate, records the state, and calls the single
 * registered listener only when that state changes. The state starts as false, so a first call
 * with false sends no notification.
 */
package com.ralvifen.tele.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Holds one listener; setOnScrimsListener replaces any earlier one.
     */
    public OnScrimsListener scrimsListener;
    public boolean scrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The caller's animate flag is ignored; the change is always animated.
        super.setScrimsShown(shown, true);
        // The listener is called only on a change from the last value passed to this method.
        if (scrimsShown!= shown) {
            scrimsShown = shown;
            if (scrimsListener!= null) {
                scrimsListener.onScrimsChanged(this, shown);
            }
        }
    }

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener l) {
        scrimsListener = l;
    }

    public interface OnScrimsListener {

        void onScrimsChanged(XCollapsingToolbarLayout layout, boolean shown);
    }
}
