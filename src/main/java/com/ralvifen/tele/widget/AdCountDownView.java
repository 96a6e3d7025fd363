/*
 * Draws a ring countdown driven by one ValueAnimator: anim() builds and starts it, its update
 * listener stores the progress in fraction and redraws, and onDraw turns fraction into the arc
 * sweep and the seconds label. Attaching while visible starts a run, and detaching cancels the
 * running one. A cancelled run never reaches the end callback. setAdTime only affects the next
 * anim().
 */
package com.ralvifen.tele.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Countdown before the prompter scrolls: the seconds left inside a ring that empties, then
 * AnimEndCallBack.animEnd(). It starts by itself when attached while visible, and again on anim().
 */
public class AdCountDownView extends View {

    public interface AnimEndCallBack {
        void animEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Seconds per countdown, 3 unless setAdTime changes it.
     */
    private int adTime = 3;
    // 0 when the countdown starts, 1 when it ends.
    private float fraction;
    private ValueAnimator animator;
    private AnimEndCallBack endCallBack;

    public AdCountDownView(Context context) {
        this(context, null);
    }

    public AdCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Length of the next countdown in seconds. */
    public void setAdTime(int seconds) {
        adTime = seconds;
    }

    public void setEndCallBack(AnimEndCallBack callBack) {
        endCallBack = callBack;
    }

    /** Starts the countdown of adTime seconds, dropping one still running. */
    public void anim() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The long literal keeps the millisecond product in long arithmetic.
        animator.setDuration(adTime * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationEnd as well, so without this flag a replaced or detached
            // countdown would still call animEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && endCallBack != null) {
                    endCallBack.animEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            anim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the redraws and, through the cancelled flag, keeps animEnd from
        // firing for a view that is gone.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the ring is inset by half a stroke so the line
        // stays inside the view: width 120 gives stroke 10 and a ring from 5 to 115.
        float stroke = getWidth() / 12f;
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Starts at twelve o'clock (-90°) and sweeps clockwise, shrinking from 360° at fraction 0
        // to nothing at fraction 1.
        canvas.drawArc(ring, -90, 360 * (1 - fraction), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 2f);
        // Rounds up, so a 3 s countdown shows 3 at the start, 2 at fraction 0.5 (1.5 left) and 0
        // only at the end.
        String seconds = String.valueOf((int) Math.ceil(adTime * (1 - fraction)));
        // Ascent is negative, so this baseline puts the middle of the digits at the view's
        // vertical centre.
        canvas.drawText(seconds, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
