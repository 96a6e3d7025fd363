/*
 * Rewraps the view's text character by character so each displayed line fits the width inside the
 * padding, inserting its own newlines instead of relying on word wrapping. onMeasure calls
 * splitText when both measure modes are EXACTLY, the view already has a size and splitting is
 * enabled, then replaces the text before the normal measure runs.
 */
package com.ralvifen.tele.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;

public class AutoSplitTextView extends AppCompatTextView {
    public boolean splitEnabled = true;

    public AutoSplitTextView(@NonNull Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each original line is kept whole if it fits; otherwise characters are added while the
     * running width fits, and the first one that overflows starts a new line.
     */
    private String splitText(TextView tv) {
        String text;
        Paint tvPaint;
        float paddingLeft;
        float paddingRight;
        float tvWidth;
        text = tv.getText().toString();
        tvPaint = tv.getPaint();
        paddingLeft = tv.getPaddingLeft();
        paddingRight = tv.getPaddingRight();
        tvWidth = tv.getWidth() - paddingLeft - paddingRight;

        String []lines = text.replaceAll("\r","").split("\n");
        StringBuilder textSB = new StringBuilder();
        for (String line:lines) {
            if (tvPaint.measureText(line) <= tvWidth) {
                // Less need not split
                textSB.append(line);
            } else {
                // If exceeded, do newline processing.
                char[] chars = line.toCharArray();
                float allWidth = 0;
                for (int i = 0; i != chars.length; i++) {
                    char charX = chars[i];
                    float charWidth = tvPaint.measureText(String.valueOf(charX));
                    allWidth += charWidth;
                    // A character wider than the whole line still goes alone on its own line.
                    if (allWidth <= tvWidth || allWidth == charWidth) {
                        textSB.append(charX);
                    } else {
                        textSB.append("\n");
                        allWidth = 0;
                        // Stepping back makes the overflowing character be measured again as the
                        // first on the new line: with width 100 and 40-pixel characters, the
                        // widths run 40, 80, then 120 overflows, so a newline goes in and the
                        // third character restarts at 40.
                        i--;
                    }
                }
            }	//else
            // append newline character processing
            textSB.append("\n");
        }	//for lines
        if (!text.endsWith("\n")) {
            // Drop the trailing newline when the original text has none
            String temp = textSB.toString();
            // Text without a final newline leaves one extra newline from the loop, which is
            // removed here; empty text becomes a single newline and then empty again.
            temp = temp.substring(0, temp.length() - 1);
            textSB = new StringBuilder(temp);
        }
        return textSB.toString();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // getWidth and getHeight are still 0 before the first layout, so the first measure pass
        // skips splitting.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && splitEnabled) {
            String newText = splitText(this);
            if (!TextUtils.isEmpty(newText)) {
                setText(newText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.splitEnabled = enabled;
    }
}
