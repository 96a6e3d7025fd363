/*
 * Shows a toast-like dialog with an icon and a message that closes itself a set time after it
 * appears. The builder registers itself as the shown listener, so onDialogShown schedules run
 * through postDelayed. run dismisses only if the dialog is still showing. create refuses to build
 * without an icon drawable and a non-empty message.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 *  desc   : 含义提示对话框
 */
public final class HintDialogs {

    public static final int TOAST_ANIM_RES = 2131230962;
    public static final int TOAST_BACKGROUND_RES = 2131230955;
    public static final int TOAST_ICON_RES = 2131231161;

    public static final class HintDialog extends Dialog2.Builder<HintDialog> implements Runnable , Dialog2.OnDialogShownListener {

        public final ImageView iconView;
        public final TextView messageView;

        /**
         * Milliseconds until auto-dismiss, 2000 by default. It is read when the dialog is shown,
         * so set it before showing.
         */
        public int duration = 2000;

        public HintDialog(Context context) {
            super(context);

            setContentView(R.layout.hint_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            // Back presses and outside touches do not close it, which leaves the timer to dismiss
            // it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            messageView = findViewById(R.id.tv_hint_message);
            iconView = findViewById(R.id.iv_hint_icon);
            addOnDialogShownListener(this);
        }

        public HintDialog setIcon(@DrawableRes int id) {
            iconView.setImageResource(id);
            return this;
        }

        public HintDialog setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public HintDialog setMessageResId(@StringRes int id) {
            return setMessage(getString(id));
        }



        public HintDialog setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /*
         * OnShowListener
         */

        @Override
        public void onDialogShown(Dialog2 dialog) {
            postDelayed(this, duration);
        }

        /**
         * {@link Runnable}
         */
        @Override
        public void run() {
            // The dialog may already be closed when the delayed run fires, so dismiss is skipped
            // in that case.
            if (!isShowing()) {
                return;
            }
            dismiss();
        }



        /**
         * Throws IllegalArgumentException unless setIcon and setMessage or setMessageResId have
         * already run, so both must come before create.
         */
        @Override
        public Dialog2 create() {
            // 必须要设置显示类型和显示的消息
            if (iconView.getDrawable() == null) {
                throw new IllegalArgumentException("The display type must be specified");
            }
            if (TextUtils.isEmpty(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }
    }
}
