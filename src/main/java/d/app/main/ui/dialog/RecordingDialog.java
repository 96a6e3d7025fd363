/*
 * Builds the recording dialog with a toast-style animation and keeps its wave view, looked up once
 * after the content view is set, so stopRecording() can halt the wave.
 */
package d.app.main.ui.dialog;

import android.content.Context;

import com.ralvifen.tele.widget.WaveView;
import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 * Shown while the speech button is held: a moving voice wave until stopRecording().
 */
public final class RecordingDialog {

    public static final class Builder extends Dialog2.Builder<Builder> {

        private final WaveView waveView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_recording);
            setAnimStyle(android.R.style.Animation_Toast);
            waveView = findViewById(R.id.wv_recording_wave);
        }

        public void stopRecording() {
            waveView.stopAnimation();
        }
    }
}
