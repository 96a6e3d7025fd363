/*
 * Draws a fixed row of six password cells inside a rectangular border and puts a dot in each of
 * the first passwordLength cells. The constructor fixes the cell sizes and the border path.
 * onMeasure sizes the view to the row when the parent leaves it free, and setPassWordLength stores
 * a new count and redraws.
 */
package com.ralvifen.tele.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 密码框
 */
public final class PasswordView extends View {

    // 圆点半径
    public final static int DOT_RADIUS = 15;

    // 圆点颜色
    public final static int DOT_COLOR = 0xff666666;

    // 边框颜色
    public final static int BORDER_COLOR = 0xffececec;
    // 格子数量
    public final static int CELL_COUNT = 6;
    // 密码框宽度
    public int cellWidth = 44;
    // 密码框高度
    public int cellHeight = 41;
    // 密码长度
    public int passwordLength = 0;
    // 画笔
    public final Paint borderPaint, dotPaint;
    /**
     * Outline of the whole row, built once in the constructor from the converted cell sizes.
     */
    public final Path borderPath;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Cell sizes start in dp and are converted to pixels here: at density 2 a cell is 88 by 82
        // px and the border is 528 px wide. DOT_RADIUS stays in raw pixels.
        cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, getResources().getDisplayMetrics());
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellHeight, getResources().getDisplayMetrics());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPath = new Path();
        borderPath.moveTo(0, 0);
        borderPath.lineTo(cellWidth * CELL_COUNT, 0);
        borderPath.lineTo(cellWidth * CELL_COUNT, cellHeight);
        borderPath.lineTo(0, cellHeight);
        borderPath.close();
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DOT_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 先画外面的框，加粗
        borderPaint.setStrokeWidth(5);
        // The shared paint's stroke width is set again before each use: 5 for the outline and 3
        // for the dividers.
        canvas.drawPath(borderPath, borderPaint);
        // 在画里面的分隔线，正常粗细
        borderPaint.setStrokeWidth(3);
        for (int i = 1; i < CELL_COUNT; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, cellHeight, borderPaint);
        }
        // 画密码
        if (passwordLength==0){
            // With zero length only the empty cells are drawn.
            return;
        }

        for (int i = 1; i <= passwordLength; i++) {
            // Dot i is centered in cell i: with 88px cells the first is at x 44 and the second at
            // 132, and a length above CELL_COUNT puts dots past the right border.
            canvas.drawCircle(i * cellWidth - cellWidth / 2f, cellHeight / 2f, DOT_RADIUS, dotPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算宽度的模式和尺寸
        int widthSize;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST and UNSPECIFIED become an exact size of six cells, while an EXACTLY width from
        // the parent is kept.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            widthSize = cellWidth * CELL_COUNT; // 用户没给宽度且没给模式的时候，自制
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }
        // 计算高度的模式和尺寸
        int heightSize;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightSize = cellHeight; // 用户没给高度且没给模式的时候，自制
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPassWordLength(int length){
        this.passwordLength = length;
        // invalidate runs onDraw with the new dot count; the size does not change, so no layout is
        // requested.
        invalidate();
    }
}
