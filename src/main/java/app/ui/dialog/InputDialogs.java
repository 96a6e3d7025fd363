/*
 * Builds a single-line text input dialog on CommonDialog's frame, with a logout label that can be
 * shown. The confirm button, the cancel button and the keyboard's done action all pass through
 * onClick, which dismisses the dialog and hands the text or the cancellation to InputListener.
 * Once the dialog is shown, the keyboard opens after a short delay.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.xq.tele.R;

import app.library.base.Dialog2;
import com.app.common.annotation.ClickTrack;

/**
 *  desc   : 输入对话框
 */
public final class InputDialogs {

    /**
     * onInputConfirmed must be implemented. onCancel has a no-op default and is invoked from
     * the cancel button in onClick.
     */
    public interface InputListener {
        /**
         * 点击确认按钮
         *
         * @param text              输入框内容
         */
        void onInputConfirmed(Dialog2 dialog, String text);

        /**
         * 点击取消按钮
         */
        default void onCancel(Dialog2 dialog) {}

    }

    public static final class InputDialog extends CommonDialog.Builder<InputDialog>
            implements Dialog2.OnDialogShownListener , TextView.OnEditorActionListener {

        public final EditText inputEdit;
        public final AppCompatTextView logoutText;

        public InputListener listener;
        public InputDialog(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);

            inputEdit = findViewById(R.id.tv_input_message);
            logoutText = findViewById(R.id.tv_logout);

            inputEdit.setOnEditorActionListener(this);

            addOnDialogShownListener(this);
        }

        public InputDialog setListener(InputListener listener) {
            this.listener = listener;

            return this;
        }
        /**
         * Sets the text and, when it is non-empty, focuses the field and puts the cursor after the
         * last character; "abc" puts it at 3. Empty text leaves focus alone.
         */
        public InputDialog setInput(CharSequence text) {
            inputEdit.setText(text);
            int length = inputEdit.getText().toString().length();
            if (length > 0) {
                inputEdit.requestFocus();
                inputEdit.setSelection(length);
            }
            return this;
        }
        public InputDialog setHint(CharSequence text) {
            inputEdit.setHint(text);
            return this;
        }

        public InputDialog setInputResId(@StringRes int id) {
            return setInput(getString(id));
        }

        public InputDialog setHintResId(@StringRes int id) {
            return setHint(getString(id));
        }

        /**
         * Only makes the logout text visible.
         */
        public InputDialog showLogout() {
            logoutText.setVisibility(View.VISIBLE);
            return this;
        }

        @ClickTrack
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_ui_confirm) {
                // autoDismiss runs before the callback. The text is passed as typed, untrimmed and
                // possibly empty.
                autoDismiss();
                if (listener != null) {

                    listener.onInputConfirmed( getDialog(),  inputEdit.getText().toString());
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();

                if (listener != null) {
                    listener.onCancel(getDialog());

                }
            }
        }

        /*
         * OnShowListener
         */

        @Override
        public void onDialogShown(Dialog2 dialog) {
            // The keyboard opens 500 ms after the dialog appears.
            postDelayed(() -> showKeyboard(inputEdit), 500);
        }

        /*
         * TextView.OnEditorActionListener
         */

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME done action reuses the confirm path by passing the confirm view, which works
            // because onClick reads only the view id. Returning true consumes the action; other
            // actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClick(findViewById(R.id.tv_ui_confirm));
                return true;
            }
            return false;
        }
    }
}
