/*
 * A FrameLayout that shows a status panel containing an animation view and a text view. The panel
 * is inflated on the first show() and afterwards only has its visibility switched by show() and
 * hide(). Until that first show(), container, animView and textView are null, so the icon, hint
 * and animation setters do nothing. setOnClickListener puts the listener on the panel or on this
 * layout, depending on whether the panel is visible at the moment of the call.
 */
package com.ralvifen.tele.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.xq.tele.R;

/**
 * 状态布局
 */
public final class StatusLayout extends FrameLayout {

    /**
     * Stays null until the first show(); hide(), isVisible() and setOnClickListener all treat null
     * as "not visible".
     */
    public ViewGroup container;
    public LottieAnimationView animView;
    public TextView textView;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These flags are set on the outer layout, not the panel, so this view takes touches and
        // focus even while the panel is hidden.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }


    private void inflateLayout() {
        // Inflating with attachToRoot false returns the panel's own root, which is then added as a
        // child at the end of this method.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        animView = container.findViewById(R.id.iv_status_icon);
        textView = container.findViewById(R.id.iv_status_text);
        // If the panel's layout gives it no background, it takes the theme's windowBackground, and
        // the TypedArray is recycled after the drawable is read.
        if (container.getBackground() == null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            container.setBackground(a.getDrawable(0));
            a.recycle();
        }
        addView(container);
    }

    public void hide() {
        if (container == null || !isVisible()) {
            return;
        }
        // INVISIBLE keeps the panel's space in layout, so showing it again does not change the
        // measured size.
        container.setVisibility(INVISIBLE);
    }

    public boolean isVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (container == null) {
            inflateLayout();
        }

        // A repeated show() returns early; the first call inflates the panel, which is then
        // already visible.
        if (isVisible()) {
            return;
        }

        container.setVisibility(VISIBLE);
    }

    /**
     * Ignored before the first show(); playback starts only if the view is not already animating.
     */
    public void setAnimResource(@RawRes int id) {
        if (animView == null) return;
        animView.setAnimation(id);
        if (!animView.isAnimating()) animView.playAnimation();
    }

    /**
     * 设置文本
     */
    public void setHint(CharSequence text) {
        if (textView == null) {
            return;
        }
        // Null becomes an empty string, so passing null clears the previous hint.
        if (text == null) {
            text = "";
        }
        textView.setText(text);
    }

    public void setHint(@StringRes int resId) {
        setHint(getResources().getString(resId));
    }

    /**
     * 设置图标
     */
    public void setIcon(@DrawableRes int resId) {
        setIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setIcon(Drawable drawable) {
        if (animView == null) {
            return;
        }

        // A running Lottie animation is cancelled first, so the static drawable replaces it.
        if (animView.isAnimating()) {
            animView.cancelAnimation();
        }

        animView.setImageDrawable(drawable);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The target is chosen once, at call time; a listener set before show() stays on this
        // outer layout and is not moved to the panel later.
        if (isVisible()) {
            container.setOnClickListener(listener);
            return;
        }
        super.setOnClickListener(listener);
    }
}
