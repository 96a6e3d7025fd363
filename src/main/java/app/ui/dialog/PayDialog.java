/*
 * Builds a centered payment dialog with a pay animation that shows a price line and pay, confirm
 * and cancel views. The WeChat-pay and confirm views both lead to onConfirm, and cancel leads to
 * onCancel. Each branch first dismisses the dialog when autoDismiss is true. create() refuses to
 * build until a price text has been set.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

/**
 * desc  : 支付对话框
 */
public final class PayDialog {

    public static class PayDialogBuilder
            extends Dialog2.Builder<PayDialogBuilder> {


        public final TextView priceView;
        public PayButtonListener payListener;

        public final TextView cancelView;
        public final View wxPayView;

        public boolean autoDismiss = true;

        public PayDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.pay_dialog);
            setAnimStyle(AnimAction.ANIM_PAY);
            setGravity(Gravity.CENTER);

            priceView = findViewById(R.id.tv_price_title);
            cancelView = findViewById(R.id.tv_ui_cancel);
            wxPayView = findViewById(R.id.tv_wx_pay);

            // Registers the three ids so the onClick below receives their taps.
            setOnClickListener(R.id.tv_wx_pay, R.id.tv_ui_confirm, R.id.tv_ui_cancel);
        }

        public PayDialogBuilder setPriceRes(@StringRes int messageId) {
            return setPrice(getString(messageId));
        }

        public PayDialogBuilder setPrice(CharSequence message) {
            priceView.setText(message);
            return this;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // WeChat pay and confirm share one branch, so the listener cannot tell which of
                // them was tapped.
                case R.id.tv_wx_pay:
                case R.id.tv_ui_confirm:
                    dismissIfAuto();
                    if (payListener != null) {
                        payListener.onConfirm(getDialog());
                    }
                    break;
                case R.id.tv_ui_cancel:
                    dismissIfAuto();
                    if (payListener != null) {
                        payListener.onCancel(getDialog());
                    }
                    break;
            }
        }


        public PayDialogBuilder setPayListener(PayButtonListener listener) {
            payListener = listener;
            return this;
        }

        public PayDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Called before each listener call, so with the default true the dialog is already
         * dismissing when the listener runs.
         */
        public void dismissIfAuto() {
            if (autoDismiss) {
                dismiss();
            }
        }

        @Override
        public Dialog2 create() {
            String message = priceView.getText().toString();
            // If setPrice or setPriceRes was never called, the text is "" and create() throws
            // IllegalArgumentException.
            if ("".equals(message)) {
                throw new IllegalArgumentException("price not null");
            }
            return super.create();
        }
    }


    //支付回调
    public interface PayButtonListener {
        void onConfirm(Dialog2 dialog);

        /**
         * The default does nothing, so a listener only has to handle confirmation.
         */
        default void onCancel(Dialog2 dialog) {
        }
    }
}
