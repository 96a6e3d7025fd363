package app.ui.dialog;

import android.content.Context;

import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 * The VIP rules notice (notice_dialog); callers attach its btn_dialog_custom_ok button.
 */
public final class NoticeDialogs {

    public static final class Builder extends Dialog2.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.notice_dialog);
        }
    }
}
