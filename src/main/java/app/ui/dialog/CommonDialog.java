/*
 * Builds a centred, scale-animated dialog from ui_dialog and keeps references to its container,
 * title and two buttons. Setters return the subclass type B, so chained calls keep the subclass's
 * own methods. Subclasses call autoDismiss after handling a button, which closes the dialog unless
 * a caller switched that off.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

/**
 * Dialog frame with a title, a custom content area and cancel / confirm buttons; the subclass
 * handles the two buttons in onClick.
 */
public final class CommonDialog {

    /**
     * The suppression covers the (B) this casts, which hold only when each subclass names itself
     * as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends Dialog2.Builder<B> {

        private final ViewGroup containerLayout;
        private final TextView titleView;
        private final TextView cancelView;
        private final TextView confirmView;
        /**
         * Starts true, so dialogs close after a handled button by default.
         */
        private boolean autoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            setAnimStyle(AnimAction.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            containerLayout = findViewById(R.id.ll_ui_container);
            titleView = findViewById(R.id.tv_ui_title);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(cancelView, confirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // Each call inflates a layout and appends it to the container, so two calls show both.
            // Inflating with the container as parent but attachToRoot false keeps the layout's
            // params, and addView then attaches it.
            containerLayout.addView(LayoutInflater.from(getContext()).inflate(id, containerLayout, false));
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            // The resource overloads resolve the string and reuse the CharSequence version.
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            titleView.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /** An empty text hides the cancel button. */
        public B setCancel(CharSequence text) {
            cancelView.setText(text);
            // Visibility follows the text on every call, so a later non-empty text shows the
            // button again. setConfirm has no such rule, so the confirm button stays visible even
            // when empty.
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return (B) this;
        }

        /** Dismisses the dialog unless setAutoDismiss(false) was called. */
        public void autoDismiss() {
            if (autoDismiss) {
                dismiss();
            }
        }
    }
}
