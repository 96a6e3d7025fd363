package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.moos.library.CircleProgressView;
import com.xq.tele.R;

import d.o.b.f_2;
import d.o.b.n.b_2;

public class SpeechTextDialogs {

    /**
     * A centered dialog that shows a circular progress view.
     */
    public static final class SpeechTextDialog
            extends f_2.b_2<SpeechTextDialog> {

        // 圆圈进度
        public final CircleProgressView progressView;

        public SpeechTextDialog(Context context) {
            super(context);
            c(R.layout.dialog_speech_text);
            b(b_2.u0);
            d(Gravity.CENTER);

            progressView = findViewById(R.id.progressView_circle);
        }

        /**
         * 设置进度
         */
        public SpeechTextDialog setProgress(int progress) {
            progressView.setProgress(progress);
            return this;
        }
    }
}
