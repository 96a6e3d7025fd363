/*
 * An animated ripple view: while running, a Handler tick every interval ms grows each ripple's
 * radius, fades it, removes ripples that reach maxRadius and spawns a new one at the base radius
 * once the newest has moved out by the spacing. onDraw draws the ripples as translucent filled
 * circles, then a centre circle, a centre bitmap and an edge bitmap rotated by the accumulated
 * rotation. onMeasure sets width, height, maxRadius and bounds, and updateRipples and onDraw rely
 * on these. start() and stop() switch the tick loop on and off.
 */
package com.ralvifen.tele.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ralvifen.tele.utils.DisplayUtils;
import com.xq.tele.R;

import app.widget.IntQuad;

import java.util.ArrayList;
import java.util.List;

// 水波纹
public class WaterRippleView extends View {
    public static final int MESSAGE_RIPPLE = 100;
    public Paint fillPaint = new Paint();
    public Paint strokePaint = new Paint();
    /**
     * Each IntQuad is used as centre x, centre y, radius in px and alpha.
     */
    public List<IntQuad> ripples = new ArrayList<>();
    public int width;
    public int height;
    public boolean running;
    public RectF bounds;

    /**
     * Milliseconds between ticks.
     */
    public int interval = 25; //  动画间隔
    /**
     * Added each tick to every ripple radius in px and to rotation in degrees.
     */
    public int step = 2; // 波纹图步长
    public int maxRadius; //边界半径
    public int baseRadiusDp = 24; //基础半径
    public int spacingDp = 24; // 波纹间距
    public int rotation = 0; //旋转角度

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_RIPPLE) {
                if (running) {
                    updateRipples();
                    sendEmptyMessageDelayed(MESSAGE_RIPPLE, interval);
                }
            }
        }
    };
    public float ringWidth = 30;
    public int backgroundColor = Color.parseColor("#80FFFFFF");

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 水波纹透明度，随圆圈变大而变小
    private int alphaForRadius(int r) {
        //计算alpha
        int alpha = (int) ((maxRadius - r) * 0.1 * 255 / maxRadius);
        // A radius past maxRadius gives a negative value, which is clamped so it stays valid for
        // Paint.setAlpha.
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    private void updateRipples() {
        // Before the first measure there is no size to centre on, so nothing is updated.
        if (width == 0 && height == 0) {
            return;
        }
        rotation += step;
        // The loop runs backwards so that removing a finished ripple does not skip the next one.
        for (int i = ripples.size() - 1; i >= 0; i--) {
            IntQuad ripple = ripples.get(i);
            ripple.third += step;
            ripple.fourth = alphaForRadius(ripple.third);
            if (ripple.third >= maxRadius) {
                ripples.remove(ripple);
            }
        }

        //没有波纹，或最新一圈的半径减去基础半径不小于波纹间距时，创建新波纹
        if (ripples.size() == 0 || ripples.get(ripples.size() - 1).third - DisplayUtils.dip2px(getContext(), baseRadiusDp) >= DisplayUtils.dip2px(getContext(), spacingDp)) {
            // At density 2 with the default 24 dp values, the base radius and spacing are both 48
            // px, so a new ripple starts once the newest one reaches 96 px, which is 24 ticks at
            // step 2.
            ripples.add(new IntQuad(width / 2, height / 2, DisplayUtils.dip2px(getContext(), baseRadiusDp), alphaForRadius(baseRadiusDp)));
        }
        // Requests a redraw so onDraw paints the updated ripples.
        invalidate();
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(backgroundColor);
        strokePaint.setColor(Color.WHITE);
        //设置画笔初始化相关参数
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 5.0F));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制渐变的波纹
        fillPaint.setColor(backgroundColor);
        // Ripples are appended as they are created, so newer, smaller circles are drawn over
        // older, larger ones.
        for (int i = 0; i < ripples.size(); i++) {
            IntQuad ripple = ripples.get(i);
            fillPaint.setAlpha(ripple.fourth);
            canvas.drawCircle(ripple.first, ripple.second, ripple.third, fillPaint);
        }

        //绘制中心圆
        fillPaint.setColor(-14977025);
        canvas.drawCircle(width / 2, height / 2, DisplayUtils.dip2px(getContext(), baseRadiusDp), fillPaint);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.music_interact_center);
        // The centre bitmap is scaled into bounds, the square whose side is twice the base radius.
        canvas.drawBitmap(bmp, null, bounds, fillPaint);

        //在外环旋转
        canvas.save();
        canvas.rotate(rotation % 360, width / 2, height / 2);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rotated_edge);
        canvas.drawBitmap(bitmap, null, bounds, fillPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽高并适配
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Ripples are removed at half the smaller side, so they stop at the nearest edge.
        maxRadius = Math.min(width / 2, height / 2);
        bounds = new RectF(width / 2 - DisplayUtils.dip2px(getContext(), baseRadiusDp), height / 2 - DisplayUtils.dip2px(getContext(), baseRadiusDp),
                width / 2 + DisplayUtils.dip2px(getContext(), baseRadiusDp), height / 2 + DisplayUtils.dip2px(getContext(), baseRadiusDp));
    }

    // 开始动画
    public void start() {
        //设置running为true并且发送MESSAGE_RIPPLE
        running = true;
        handler.sendEmptyMessage(MESSAGE_RIPPLE);
    }

    // 停止动画
    public void stop() {
        running = false;
        handler.removeMessages(MESSAGE_RIPPLE);
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        this.backgroundColor = mBackgroundColor;
        // onDraw sets fillPaint's colour from backgroundColor on every frame, so the field is what
        // takes effect.
        fillPaint.setColor(mBackgroundColor);
    }
}
