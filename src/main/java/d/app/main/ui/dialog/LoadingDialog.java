package d.app.main.ui.dialog;

import android.content.Context;

import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 * Spinner shown while a task runs; only the task's end closes it.
 */
public final class LoadingDialog {

    public static final class Builder extends Dialog2.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_loading);
            setAnimStyle(android.R.style.Animation_Toast);
            setCancelable(false);
        }
    }
}
