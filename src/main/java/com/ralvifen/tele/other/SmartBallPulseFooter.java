/*
 * Draws a load-more footer for the refresh layout: it shows either centred "no more data" text or
 * three bouncing balls. onStartAnimator sets isAnimating and animStartTime. While that flag is
 * set, dispatchDraw keeps posting another redraw, and each frame works out every ball's height
 * from the time elapsed since animStartTime. onFinish clears the flag and resets the time. Balls
 * use ballColors while animating and normalColor when idle. setPrimaryColors takes theme colours
 * only when no colour was set directly, and clears its flags again so later theme updates still
 * apply.
 */
package com.ralvifen.tele.other;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.xq.tele.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * 三个小球跳动的加载更多页脚，没有更多数据时显示提示文字
 */
public final class SmartBallPulseFooter extends SimpleComponent implements RefreshFooter {

    /**
     * Colour of the idle balls, and the paint colour that onFinish restores; setAccentColor
     * replaces it.
     */
    public int normalColor = 0xffeeeeee; //没有动画时的画笔颜色
    /**
     * Ball i takes ballColors[i % length], so the one-element array from setPrimaryColor gives all
     * three balls the same colour.
     */
    public int[] ballColors = {0xff30b399, 0xffff4600, 0xff142dcc};//小球颜色

    /**
     * Zero until onStartAnimator records the clock; each ball's phase is measured from this value.
     */
    public long animStartTime = 0; //动画开始的时间
    public boolean isAnimating = false; //当前是否启动了动画
    public final Paint paint; //画笔
    /**
     * Shapes the linear 0..1 cycle position so each ball eases in and out of its bounce.
     */
    public final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator(); //摆动插入器

    /**
     * Gap added between neighbouring balls; the ball size is also reduced by two gaps.
     */
    public final float ballGap; //两个球之间的间距
    /**
     * Width of the "no more data" string at 14sp, measured once in the constructor and used to
     * centre the text.
     */
    public final float textWidth;
    /**
     * Set by setPrimaryColor so setPrimaryColors will not overwrite a colour chosen directly.
     */
    public boolean primaryColorSet;
    /**
     * Set by setAccentColor so setPrimaryColors will not overwrite a colour chosen directly.
     */
    public boolean accentColorSet;
    public boolean noMoreData;

    public SmartBallPulseFooter(Context context) {
        this(context, null);
    }

    public SmartBallPulseFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // 初始化 View
        setMinimumHeight(SmartUtil.dp2px( 60));
        // 初始化画笔
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // 修改样式
        mSpinnerStyle = SpinnerStyle.Translate;
        ballGap = SmartUtil.dp2px( 2);

        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // The paint's text size stays at 14sp after this, so the width measured here still matches
        // the text drawn in dispatchDraw.
        textWidth = paint.measureText(getContext().getString(R.string.common_no_more_data));
    }

    /**
     * 设置刷新样式
     */
    public SmartBallPulseFooter setSpinnerStyle(SpinnerStyle mSpinnerStyle) {
        this.mSpinnerStyle = mSpinnerStyle;
        return this;
    }

    public SmartBallPulseFooter setAccentColor(@ColorInt int color) {
        normalColor = color;
        accentColorSet = true;
        // While animating, dispatchDraw picks each ball's colour on every frame, so the paint is
        // only set here when idle.
        if (!isAnimating) {
            paint.setColor(color);
        }
        return this;
    }

    /**
     * 设置小球的颜色
     */
    public SmartBallPulseFooter setPrimaryColor(@ColorInt int color) {
        ballColors = new int[]{color};
        primaryColorSet = true;
        if (isAnimating) {
            paint.setColor(color);
        }
        return this;
    }

    /**
     * 动画重置
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The paint goes back to normalColor so the frame after the animation draws idle balls;
        // returning 0 asks for no extra finishing delay.
        isAnimating = false;
        animStartTime = 0;
        paint.setColor(normalColor);
        return 0;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Ball colours are taken only when at least two theme colours arrive, and the flag is
        // cleared again so this is not treated as a direct choice.
        if (!primaryColorSet && colors.length > 1) {
            setPrimaryColor(colors[0]);
            primaryColorSet = false;
        }
        if (!accentColorSet) {
            if (colors.length > 1) {
                setAccentColor(colors[1]);
            } else if (colors.length > 0) {
                // With one theme colour, the accent is white at 0x99 alpha laid over that colour,
                // a lighter tint of it.
                setAccentColor(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            }
            accentColorSet = false;
        }
    }

    /**
     * 重写绘制当前view和他的子view
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // 如果没有更多数据，则绘制 没有更多数据 文字
        if (noMoreData) {
            // 绘制文字的效果
            paint.setColor(0xff898989);
            // x centres the measured text. y is the text baseline, placed half a text height above
            // the vertical centre of free space.
            canvas.drawText(getContext().getString(R.string.common_no_more_data), (width - textWidth) / 2.f, (height - paint.getTextSize()) / 2.f, paint);
        } else {
            // The smaller side bounds the ball size, so a wide, short footer sizes the balls from
            // its height.
            float translateX = Math.min(width, height);

            // Example: height 180, width 1080, gap 6 gives ballWidth (180-12)/7 = 24, spacing 48,
            // padding 54 and translateX 486. Balls sit at 486, 540 and 594, so the middle ball is
            // centred, with radius 8.
            float ballWidth = (translateX - (ballGap * 2)) / 7.0f;
            float ballSpacing = ballWidth * 2;
            float padding = ballGap + ballSpacing;
            translateX = width / 2.f - padding;
            // The bounce amplitude is a fixed 10 pixels and does not scale with density.
            float maxTranslateY = 10;
            float middleY = height / 2.f;
            float radius = ballWidth / 3;

            long time = System.currentTimeMillis();

            // 依次绘制3个小球，每个小球的动画相隔 120 毫秒，周期 750 毫秒
            for (int i = 0; i < 3; i++) {
                // Ball i starts (i+1)*120 ms after animStartTime; until then its percent is 0 and
                // it stays at the top of its bounce.
                long currentTime = time - animStartTime - (i + 1) * 120;
                // Each ball repeats every 750 ms. Example: 1000 ms elapsed for ball 0 gives 880 %
                // 750 = 130, which is about 0.173 of the cycle.
                float percent = currentTime > 0 ? ((currentTime % 750) / 750.f) : 0f;
                float translatePercent = interpolator.getInterpolation(percent);

                // 这里的percent表明了小球一段的行程
                canvas.save();
                float ballX = translateX + ballSpacing * i + ballGap * i;
                // First half: the doubled value 0..1 moves the ball from 10 px above middleY to 3
                // px above. Second half: 2p*0.7-0.4 runs 0.3..1.0, so it goes from 3 px below to
                // 10 px below.
                if (translatePercent < 0.5) {
                    translatePercent = 2 * translatePercent;
                    float translateY = middleY - (1 - translatePercent * 0.7f) * maxTranslateY;
                    canvas.translate(ballX, translateY);
                } else {
                    translatePercent = 2 * translatePercent * 0.7f - 0.4f;
                    float translateY = middleY + translatePercent * maxTranslateY;
                    canvas.translate(ballX, translateY);
                }
                // Idle balls all share normalColor; animated balls cycle through ballColors.
                paint.setColor(isAnimating ? ballColors[i % ballColors.length] : normalColor);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }

        // 播放动画
        if (isAnimating) {
            // 重新触发绘制
            postInvalidate();
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Returns true to tell the layout this footer handles the no-more-data state itself.
        return true;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int maxDropHeight, int extendHeight) {
        // The guard keeps a repeated start from resetting animStartTime and restarting the ball
        // phases mid-animation.
        if (!isAnimating) {
            // 重新绘制（重新执行 dispatchDraw 方法）
            invalidate();
            // The flag is set before the queued draw runs on the UI thread, so that draw sees it
            // and keeps the redraw loop going.
            isAnimating = true;
            animStartTime = System.currentTimeMillis();
        }
    }
}
