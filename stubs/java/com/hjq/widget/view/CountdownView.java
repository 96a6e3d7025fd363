// Stand-in for the AndroidProject widget module's CountdownView (com.hjq.widget): a text view that on
// start() disables itself and counts 60 seconds down on its text, then shows its own text again.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence originalText;
    private int seconds;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(this);
        if (seconds == 0) {
            originalText = getText();
        }
        setEnabled(false);
        seconds = TOTAL_SECONDS;
        run();
    }

    @Override
    public void run() {
        if (seconds == 0) {
            setText(originalText);
            setEnabled(true);
            return;
        }
        setText(seconds-- + " s");
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
