/*
 * Draws a seek bar with nine evenly spaced tick marks on its track and a thumb painted by hand, so
 * the thumb may sit past the side padding. Each onDraw lets the base class paint the track with a
 * transparent thumb, then draws the real thumb and the ticks on top. onMeasure and onTouchEvent
 * refresh the shared thumbBounds from the current thumb, and drawThumb later reads it. Both the
 * side padding and the touch clamping are widened by overflowPadding.
 */
package com.ralvifen.tele.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * MarkedSeekBar - 带标记刻度的 SeekBar
 * 在 SeekBar 上绘制 9 个黄色竖线刻度，并允许 thumb 超出左右内边距绘制
 */
public class MarkedSeekBar extends AppCompatSeekBar {

    public int shortTickHeight = dpToPx(6.67f);
    public int longTickHeight = dpToPx(13.33f);

    public int tickWidth = dpToPx(2);

    public Paint paint;

    /**
     * Copy of the thumb's bounds, refreshed in onMeasure and onTouchEvent; drawThumb reads its
     * width and left edge without refreshing it.
     */
    public Rect thumbBounds = new Rect();
    /**
     * In pixels, this is both the minimum side padding and how far the thumb and the touch point
     * may reach past the padded track; 11dp is 33px at density 3.
     */
    public int overflowPadding = dpToPx(11);

    public MarkedSeekBar(Context context) {
        super(context);
        init();
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets an 8dp top and bottom padding, then both sides to overflowPadding; onMeasure later
     * raises the sides to half the thumb width when that is larger.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFBF1B"));
        paint.setStyle(Paint.Style.FILL);
        // 设置 padding 保证刻度和 thumb 完整显示
        setPadding(getPaddingLeft(), dpToPx(8), getPaddingRight(), dpToPx(8));
        // 初始左右留出11dp内边距，支持拖到边界
        setPadding(overflowPadding, getPaddingTop(), overflowPadding, getPaddingBottom());
    }

    /**
     * 获取真实的 thumb Drawable
     */
    private Drawable getRealThumb() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.YELLOW);
        colorDrawable.setBounds(11,11,11,11);
        return colorDrawable;
    }

    private Drawable getTransparentThumb() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        colorDrawable.setBounds(0, 0, 1, 1);
        return colorDrawable;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // 1. 屏蔽系统 thumb，画你自己的进度条
        Drawable realThumb = getThumb();
        // A 1×1 transparent thumb is swapped in only for the base draw, so the track is painted
        // without its thumb, and the real thumb is put back for drawThumb.
        setThumb(getTransparentThumb());
        super.onDraw(canvas);
        setThumb(realThumb);

        // 2. 手动绘制自定义 thumb，允许超出 padding
        drawThumb(canvas);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int startX = getPaddingLeft();
        int centerY = getHeight() / 2;
        // The padded track is split into eight gaps for nine ticks; a width of 800px gives a step
        // of 100, putting ticks at paddingLeft plus 0, 100, … 800.
        float step = width / 8f;

        // 绘制 9 个竖线刻度：偶数位长线，奇数位短线
        for (int i = 0; i <= 8; i++) {
            float x = startX + i * step;
            int tickHeight = (i % 2 == 0) ? longTickHeight : shortTickHeight;

            // 两端画长线
            if (i == 0 || i == 8) {
                canvas.drawRect(
                        x - tickWidth / 2f,
                        centerY - longTickHeight / 2f,
                        x + tickWidth / 2f,
                        centerY + longTickHeight / 2f,
                        paint
                );
                continue;
            }

            // 中间刻度按奇偶决定高度
            canvas.drawRect(
                    x - tickWidth / 2f,
                    centerY - tickHeight / 2f,
                    x + tickWidth / 2f,
                    centerY + tickHeight / 2f,
                    paint
            );
        }
    }
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 6.67dp at density 3 is 20.01 +
        // 0.5, which gives 20.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 每次测量后，获取最新的 thumb 宽度，动态调整左右 padding
        getThumb().copyBounds(thumbBounds);
        int thumbWidth = thumbBounds.width();
        // With overflowPadding 33px, a 60px thumb leaves the side padding at 33, while a 90px
        // thumb raises it to 45.
        int actualPadding = Math.max(overflowPadding, thumbWidth / 2);
        setPadding(actualPadding, getPaddingTop(), actualPadding, getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只处理 DOWN 和 MOVE，手动设置 progress，允许触点超出左右 padding 达 overflowPadding
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // 获取 thumb 宽度
            getThumb().copyBounds(thumbBounds);
            int thumbWidth = thumbBounds.width();

            // 计算进度百分比
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = event.getX();
            // Clamps the touch x to the track widened by overflowPadding on each side; with a
            // 600px view, 33px side padding and overflowPadding 33, x stays between 0 and 600.
            x = Math.max(getPaddingLeft() - overflowPadding, Math.min(x, getWidth() - getPaddingRight() + overflowPadding));
            int progress = (int) (((x - getPaddingLeft()) / (float) width) * getMax());
            // The base SeekBar sets the progress from the copy below, so its listener hears of the change.

            // 0. 强制刷新 UI
            invalidate();

            // 1. 主动走系统流程，触发回调
            MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    event.getAction(), x, event.getY(), event.getMetaState());
            // Because the base class gets the clamped copy, a drag beyond the widened range acts
            // like a drag at its edge.
            boolean result = super.onTouchEvent(e);
            e.recycle();
            return result;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置overflowPadding（单位dp）
     */
    public void setOverflowPaddingDp(float dp) {
        this.overflowPadding = dpToPx(dp);
        // requestLayout makes onMeasure recompute the side padding from the new value.
        requestLayout();
        invalidate();
    }

    /**
     * 手动绘制 thumb，允许超出 padding
     */
    private void drawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb == null) return;
        canvas.save();
        // 计算 thumb 的理论中心
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float progress = getProgress();
        // Progress 50 of 100 on an 800px track with 33px left padding gives a center of 433, and a
        // 60px thumb then starts at 403.
        int thumbCenter = (int) (progress / getMax() * width) + getPaddingLeft();
        int thumbLeft = thumbCenter - thumbBounds.width() / 2;
        // 限制最小值和最大值
        int min = -overflowPadding;
        // Keeps the left edge between -overflowPadding and the width minus the thumb width plus
        // overflowPadding, so the thumb overhangs either side by at most overflowPadding.
        int max = getWidth() - thumbBounds.width() + overflowPadding;
        thumbLeft = Math.max(min, Math.min(thumbLeft, max));
        // The drawable paints at its own bounds, so shifting by thumbLeft minus bounds.left puts
        // its left edge at thumbLeft; the top is shifted down by the top padding.
        canvas.translate(thumbLeft - thumbBounds.left, getPaddingTop());
        thumb.draw(canvas);
        canvas.restore();
    }
}
