package com.ralvifen.tele.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvifen.tele.utils.KeywordUtil;

import java.util.List;

import speech.model.RoleLine;

/**
 * Text that scrolls up by itself: delayStart seconds after it is attached or restarted it moves
 * step px every 100 / speed ms until its last line has left the top, then reports the end.
 */
public class AutoVerticalScrollTextView extends AppCompatTextView implements Runnable {

    public interface ScrollStatusListener {
        void onScrollStart();

        void onScrollFinished();

        void onScrollStop();
    }

    private final Runnable starter = this::startScroll;
    private ScrollStatusListener scrollStatusListener;
    private boolean characterLines;
    private boolean resetOnFinish;
    private int speed = 1;
    private int step = 5;
    private int delayStart = 3;
    // The vertical scroll, kept here: TextView scrolls itself back whenever it is measured.
    private int offset;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Role lines as "role：text" paragraphs, each text in its role's colour (getTranslation, a
     * colour string such as "#FF7575").
     */
    public static CharSequence formatRoleLines(List<RoleLine> lines) {
        StringBuilder builder = new StringBuilder();
        int[] colors = new int[lines.size()];
        String[] keywords = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            RoleLine line = lines.get(i);
            builder.append(line.getRole()).append("：").append(line.getText()).append("\n\n");
            keywords[i] = line.getText();
            colors[i] = Color.parseColor(line.getTranslation());
        }
        return KeywordUtil.matcherSearchTitleColor(colors, builder.toString(), keywords);
    }

    /** Whether the content comes from setCharacterLinesBeans rather than setText. */
    public void setCharacterLines(boolean characterLines) {
        this.characterLines = characterLines;
    }

    public boolean isCharacterLines() {
        return characterLines;
    }

    public void setCharacterLinesBeans(List<RoleLine> lines) {
        if (characterLines) {
            setText(formatRoleLines(lines));
        }
    }

    public void setTextColors(String color) {
        setTextColor(Color.parseColor(color));
    }

    /** Whether the text goes back to the top when a pass ends. */
    public void setResetOnFinish(boolean resetOnFinish) {
        this.resetOnFinish = resetOnFinish;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDelayStart(int seconds) {
        delayStart = seconds;
    }

    public int getDelayStart() {
        return delayStart;
    }

    public void setScrollStatusListener(ScrollStatusListener listener) {
        scrollStatusListener = listener;
    }

    public void pauseScroll() {
        releaseScroll();
        if (scrollStatusListener != null) {
            scrollStatusListener.onScrollStop();
        }
    }

    /** Goes on from where the text stands. */
    public void resumeScroll() {
        releaseScroll();
        post(this);
    }

    /** Back to the top, then a new pass after delayStart seconds. */
    public void restartScroll() {
        releaseScroll();
        offset = 0;
        scrollTo(0, 0);
        postDelayed(starter, delayStart * 1000L);
    }

    public void releaseScroll() {
        removeCallbacks(this);
        removeCallbacks(starter);
    }

    private void startScroll() {
        if (scrollStatusListener != null) {
            scrollStatusListener.onScrollStart();
        }
        post(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        Layout layout = getLayout();
        if (layout != null && offset >= layout.getHeight()) {
            if (resetOnFinish) {
                offset = 0;
                scrollTo(0, 0);
            }
            if (scrollStatusListener != null) {
                scrollStatusListener.onScrollFinished();
            }
            return;
        }
        offset += step;
        scrollTo(0, offset);
        postDelayed(this, 100 / Math.max(speed, 1));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, offset);
    }
}
