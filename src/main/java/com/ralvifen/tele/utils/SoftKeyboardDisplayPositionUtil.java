/*
 * Keeps an activity's content view sized to the part of the window left visible above the soft
 * keyboard. A global-layout listener on the content's first child recomputes the visible height,
 * and when it changes, sets the child's layout height either to that height or back to the full
 * root height.
 */
package com.ralvifen.tele.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardDisplayPositionUtil {

    public View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass counts as a change and sets the height.
     */
    public int usableHeightPrevious;
    public FrameLayout.LayoutParams frameLayoutParams;

    public SoftKeyboardDisplayPositionUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new SoftKeyboardDisplayPositionUtil(activity);
    }

    private void possiblyResizeChildOfContent() {
        // 可以理解为屏幕除去软键盘的高度
        int usableHeightNow = computeUsableHeight();

        if (usableHeightNow != usableHeightPrevious) {
            // rootViewHeight 是屏幕的总高度
            int rootViewHeight = mChildOfContent.getRootView().getHeight();

            // 屏幕的总高度 - （控制除去软键盘的高度）= 键盘的高度
            int heightDifference = rootViewHeight - usableHeightNow;

            // With a 2000-pixel root and a usable height of 1200, the difference is 800, which
            // exceeds 500, so the height becomes 1200; at a usable height of 1900 the difference
            // is 100, so the height stays 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                // 当键盘的高度超过屏幕的1/4，就认为键盘弹出了。
                // 这种情况键盘弹出来了
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // 这种情况键盘关闭了
                frameLayoutParams.height = rootViewHeight;
            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 可见区域底部加上固定偏移量
        return (r.bottom+170);
    }
}
