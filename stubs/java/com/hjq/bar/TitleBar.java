// Stand-in for the TitleBar library (com.hjq.bar): a bar of a left, a centred title and a right text
// view, their clicks handed to an OnTitleBarListener. Layout attributes (by name): title, leftTitle,
// rightTitle, leftIcon, rightIcon.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        leftView = add(Gravity.START);
        titleView = add(Gravity.CENTER);
        rightView = add(Gravity.END);
        titleView.setTextSize(17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp(60), 0, dp(60), 0);
        leftView.setText(attr(attrs, "leftTitle").getText(0));
        titleView.setText(attr(attrs, "title").getText(0));
        rightView.setText(attr(attrs, "rightTitle").getText(0));
        setLeftIcon(attr(attrs, "leftIcon").getDrawable(0));
        setRightIcon(attr(attrs, "rightIcon").getDrawable(0));
    }

    private TextView add(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(15);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        return view;
    }

    private TypedArray attr(AttributeSet attrs, String name) {
        Context context = getContext();
        return context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier(name, "attr", context.getPackageName())});
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view == leftView) {
            listener.onLeftClick(view);
        } else if (view == titleView) {
            listener.onTitleClick(view);
        } else {
            listener.onRightClick(view);
        }
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    /** 0 removes the icon. */
    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(id == 0 ? null : getContext().getDrawable(id));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(Drawable drawable) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
