/*
 * Builds a confirm/cancel message dialog on CommonDialog.Builder, using a custom layout with one
 * message view. Clicks on the confirm and cancel ids each call autoDismiss() first and then reach
 * the optional MessageButtonListener. The message must be set before create(), which rejects an
 * empty one.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.xq.tele.R;

import com.app.common.annotation.ClickTrack;
import app.library.base.Dialog2;

/**
 * desc  : 提示对话框
 */
public final class MessageDialog {

    public static final class MessageDialogBuilder
            extends CommonDialog.Builder<MessageDialogBuilder> {

        public final TextView messageView;

        public MessageButtonListener buttonListener;

        public MessageDialogBuilder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            messageView = findViewById(R.id.tv_message_message);
        }

        public MessageDialogBuilder setMessageRes(@StringRes int messageId) {
            // Resolves the string resource and hands it to setMessageText, so both setters end at
            // the same view.
            return setMessageText(getString(messageId));
        }

        public MessageDialogBuilder setMessageText(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public MessageDialogBuilder setButtonListener(MessageButtonListener listener) {
            buttonListener = listener;
            return this;
        }

        @ClickTrack
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // The confirm branch returns early. Any id other than confirm or cancel is ignored.
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (buttonListener != null) {
                    buttonListener.onConfirm(getDialog());
                }
                return;
            }
            if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (buttonListener != null) {
                    buttonListener.onCancel(getDialog());
                }
            }
        }

        @Override
        public Dialog2 create() {
            // 如果消息内容为空则抛出异常
            String message = messageView.getText().toString();
            // With no message set, getText() yields "" and create() throws, so a setMessage call
            // must come before create().
            if ("".equals(message)) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }
    }

    public interface MessageButtonListener {
        void onConfirm(Dialog2 dialog);

        /**
         * The default does nothing, so callers only need to implement onConfirm.
         */
        default void onCancel(Dialog2 dialog) {
        }
    }
}
