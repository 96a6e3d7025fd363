/*
 * Style resource ids that Dialog2.Builder.setAnimStyle applies as the dialog window's animations.
 */
package app.library.base.action;

import com.xq.tele.R;

/**
 * Window animation styles for dialogs.
 */
public interface AnimAction {

    int ANIM_BOTTOM = R.style.BottomAnimStyle;

    int ANIM_SCALE = R.style.ScaleAnimStyle;

    int ANIM_PAY = R.style.PayAnimStyle;

    int ANIM_PAY_ORDER = R.style.PayOrderAnimStyle;
}
