/*
 * Shows a centered dialog with a scale animation that holds a circular progress view, updated by
 * callers through setProgress.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.moos.library.CircleProgressView;
import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

public class SpeechTextDialogs {

    public static final class SpeechTextDialog
            extends Dialog2.Builder<SpeechTextDialog> {

        // 圆圈进度
        public final CircleProgressView progressView;

        public SpeechTextDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_speech_text);
            setAnimStyle(AnimAction.ANIM_SCALE);
            setGravity(Gravity.CENTER);

            progressView = findViewById(R.id.progressView_circle);
        }

        /**
         * 设置进度
         */
        public SpeechTextDialog setProgress(int progress) {
            // Passes the value straight to the view and returns the builder for chaining.
            progressView.setProgress(progress);
            return this;
        }
    }
}
