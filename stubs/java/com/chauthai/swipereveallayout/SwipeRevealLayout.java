// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): its second child (the main view) is
// dragged left to reveal the first child (the secondary view) laid under its right end; a release past
// half way, or a fling faster than the minimum, opens it, otherwise it closes.
package com.chauthai.swipereveallayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    private int mainLeft;
    private float minFlingVelocity;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinFlingVelocity(300);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == main();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(-range(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(@NonNull View child, int pointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
                mainLeft = left;
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                boolean open = xvel < -minFlingVelocity || xvel <= minFlingVelocity && mainLeft < -range() / 2;
                dragHelper.settleCapturedViewAt(open ? -range() : 0, 0);
                postInvalidateOnAnimation();
            }
        });
    }

    private View main() {
        return getChildAt(1);
    }

    private int range() {
        return getChildAt(0).getMeasuredWidth();
    }

    /** In dp per second. */
    public void setMinFlingVelocity(int velocity) {
        minFlingVelocity = velocity * getResources().getDisplayMetrics().density;
    }

    public void open(boolean animation) {
        slideTo(-range(), animation);
    }

    public void close(boolean animation) {
        slideTo(0, animation);
    }

    private void slideTo(int left, boolean animation) {
        if (animation && dragHelper.smoothSlideViewTo(main(), left, 0)) {
            postInvalidateOnAnimation();
            return;
        }
        dragHelper.abort();
        mainLeft = left;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(main(), widthMeasureSpec, heightMeasureSpec);
        int width = main().getMeasuredWidth();
        int height = main().getMeasuredHeight();
        measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View secondary = getChildAt(0);
        secondary.layout(r - l - secondary.getMeasuredWidth(), 0, r - l, secondary.getMeasuredHeight());
        mainLeft = Math.max(-range(), mainLeft);
        main().layout(mainLeft, 0, mainLeft + main().getMeasuredWidth(), main().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
