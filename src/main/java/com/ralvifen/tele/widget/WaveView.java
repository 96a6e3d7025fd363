/*
 * A view that draws one stroked wavy line and moves it by redrawing on a Handler tick. Each tick
 * adds 5 to offset, wrapping at 360, and invalidates; onDraw rebuilds the path from offset each
 * time. The path starts at the left edge with a part whose width and segment count depend on
 * offset, followed by a fixed pattern of curves. Attaching to a window schedules a tick if none is
 * pending, and detaching clears the queue.
 */
package com.ralvifen.tele.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波浪背景
 */
public class WaveView extends View {

    /**
     * Takes the values 0, 5, ..., 355; adding 5 to 355 gives 360, which resets to 0.
     */
    public int offset = 0;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks every 400 ms, the first 1000 ms after construction or a new attach, until
            // stopAnimation() or leaving the window clears the queue.
            if (msg.what == 35) {
                offset += 5;
                if (offset >= 360) {
                    offset = 0;
                }
                invalidate();
                sendEmptyMessageDelayed(35, 400);
            }
        }
    };
    public final Paint paint = new Paint();
    public final Path path;

    public WaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setAntiAlias(true);
        paint.setTextSize(30.0F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#0088FE"));
        paint.setDither(true);
        paint.setStrokeWidth(5.0F);
        path = new Path();
        // The first tick is queued from the constructor, before the view is attached.
        handler.sendEmptyMessageDelayed(35, 1000L);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from scratch each frame, so curves do not pile up between draws.
        path.reset();
        path.moveTo(0.0F, 100.0F);
        // The variable part draws offset/17 + 1 groups of 8 curves, each 2*(offset%17) px wide;
        // for example, offset 40 gives 3 groups of 12 px curves, 288 px in all. At multiples of 17
        // (0, 85, 170, ...) it has zero width.
        for (int i = 0; i <= offset / 17; i++) {
            path.rQuadTo(offset % 17, -100.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, 100.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, -60.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, 60.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, -35.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, 30.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, -150.0F, offset % 17 * 2, 0.0F);
            path.rQuadTo(offset % 17, 150.0F, offset % 17 * 2, 0.0F);
        }

        // The fixed part repeats 14 curves 10 times, each repeat adding 260 px of width, and
        // begins where the variable part ends.
        for (int i = 0; i < 10; i++) {
            path.rQuadTo(8.0F, -100.0F, 2.0F * 8.0F, 0.0F);
            path.rQuadTo(5.0F, 100.0F, 2 * 5.0F, 0.0F);
            path.rQuadTo(5.0F, -60.0F, 2 * 9.0F, 0.0F);
            path.rQuadTo(10.0F, 40.0F, 2 * 10.0F, 0.0F);
            path.rQuadTo(5.0F, -15.0F, 2 * 5.0F, 0.0F);
            path.rQuadTo(4.0F, 30.0F, 2 * 4.0F, 0.0F);
            path.rQuadTo(8.0F, 0.0F, 2 * 15.0F, 0.0F);
            path.rQuadTo(3.0F, -80.0F, 2 * 3.0F, 0.0F);
            path.rQuadTo(4.0F, 150.0F, 2 * 4.0F, 0.0F);
            path.rQuadTo(6.0F, -120.0F, 2 * 6.0F, 0.0F);
            path.rQuadTo(7.0F, 130.0F, 2 * 7.0F, 0.0F);
            path.rQuadTo(8.0F, -130.0F, 2 * 10.0F, 0.0F);
            path.rQuadTo(10.0F, 60.0F, 2 * 12.5F, 0.0F);
            path.rQuadTo(8.0F, 0.0F, 2 * 31.5F, 0.0F);
        }

        canvas.drawPath(path, paint);
    }

    public void stopAnimation() {
        // Clears every pending tick; the animation resumes only when a later attach reschedules
        // it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check stops a second tick chain from starting while the constructor's delayed
        // message is still queued.
        if (!handler.hasMessages(35)) {
            handler.sendEmptyMessageDelayed(35, 1000L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
