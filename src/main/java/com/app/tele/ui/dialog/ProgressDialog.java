/*
 * Builds a dialog with a progress bar and a percent label on top of the shared Dialog2 builder,
 * and setProgress updates both of them.
 */
package com.app.tele.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 * Progress of a long task such as extracting a video's audio.
 */
public final class ProgressDialog {

    public static final class Builder extends Dialog2.Builder<Builder> {

        private final ProgressBar progressBar;
        private final TextView progressText;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_progress);
            setAnimStyle(android.R.style.Animation_Toast);
            progressBar = findViewById(R.id.pb_progress_bar);
            progressText = findViewById(R.id.tv_progress_value);
        }

        /** Percent, 0 to 100; callers may report from a worker thread. */
        public Builder setProgress(int progress) {
            // Posting to the bar's message queue runs the update on the main thread, where views
            // may be changed; several posted updates run in the order they were sent.
            progressBar.post(() -> {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            });
            return this;
        }
    }
}
