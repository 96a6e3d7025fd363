// Stand-in for the Aliyun track UI's CropTrackContainer (not served): a plain bar of the video whose two handles set the clip.
package com.aliyun.svideo.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.svideo.track.bean.MainVideoClipInfo;
import com.aliyun.svideo.track.inc.CropTrackListener;

public class CropTrackContainer extends View {
    private static final int NONE = 0, START = 1, END = 2, BODY = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropTrackListener listener;
    /** The whole video is the longest clip end seen; start, end and progress (relative to start) in ms. */
    private long total, start, end, progress;
    private int dragging = NONE;

    public CropTrackContainer(Context context) {
        this(context, null);
    }

    public CropTrackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CropTrackListener listener) {
        this.listener = listener;
    }

    public void setVideoData(MainVideoClipInfo info) {
        total = Math.max(total, info.endTime);
        start = info.startTime;
        end = info.endTime;
        invalidate();
    }

    public void updatePlayProgress(long position, long duration) {
        progress = position;
        invalidate();
    }

    private float x(long time) {
        return total == 0 ? 0 : getWidth() * (float) time / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(x(start), 0, x(end), h, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(x(start + progress) - 2, 0, x(start + progress) + 2, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (total == 0 || listener == null) return false;
        long t = Math.max(0, Math.min(total, (long) (event.getX() / getWidth() * total)));
        float slop = 24 * getResources().getDisplayMetrics().density;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = Math.abs(event.getX() - x(start)) < slop ? START : Math.abs(event.getX() - x(end)) < slop ? END : BODY;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = NONE;
            return true;
        }
        if (dragging == START || dragging == END) {
            if (dragging == START) start = Math.min(t, end);
            else end = Math.max(t, start);
            listener.onUpdateClipTime(start, end);
            listener.onScrollChangedTime(dragging == START ? 0 : end - start);
            invalidate();
        } else if (dragging == BODY) {
            listener.onClipTouchPosition(t - start);
        }
        return true;
    }
}
