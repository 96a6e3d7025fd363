/*
 * Builds a centered order-payment dialog with an order animation, a close icon, a price label and
 * two payment choices. The constructor finds the four views and attaches their click handlers
 * right away. The close icon only dismisses the dialog. The WeChat view starts a payment through
 * WechatUtil and the Alipay view through Aipay, and each fetches its instance with the builder's
 * activity on every tap. These handlers do not dismiss the dialog, and the price label is not
 * given any text in this class.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;
import pay.alipay.Aipay;
import pay.wechat.WechatUtil;

public class PayOrderDialog {

    public static final class PayOrderDialogBuilder extends Dialog2.Builder<PayOrderDialogBuilder> {
        /**
         * These fields are public and non-final, so outside code can reach the views, for example
         * to set the price text.
         */
        public AppCompatImageView closeIcon;
        public AppCompatTextView payPriceView;
        public AppCompatTextView wechatPayView;
        public AppCompatTextView alipayView;

        public PayOrderDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.dialog_pay_order);
            setAnimStyle(AnimAction.ANIM_PAY_ORDER);
            setGravity(Gravity.CENTER);

            closeIcon = findViewById(R.id.img_close_icon_black);
            payPriceView = findViewById(R.id.tv_pay_the_price);
            wechatPayView = findViewById(R.id.tv_wechat_pay);
            alipayView = findViewById(R.id.tv_pay_by_alipay);

            // Dismissal here notifies no listener, so closing the dialog does not reach the
            // caller.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            wechatPayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The payment call passes string literal arguments and a listener whose
                        // three callbacks are implemented here.
                        WechatUtil.getOpenWxApiInstance(getActivity()).startPay("appId", "partnerId", "prepayId", "nonceStr", "timeStamp", "sign", new WechatUtil.OnWechatPayListener() {
                            @Override
                            public void onStartPay() {

                            }

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(int err_code, String msg) {

                            }
                        });
                }
            });

            alipayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Starts an Alipay payment with the builder's activity and an order-info
                        // string, and supplies a start, success and failure listener.
                        Aipay.getAliPayInstence(getActivity()).startPay("orderInfo", new Aipay.onAliPayListener() {
                            @Override
                            public void onPayStart() {

                            }

                            @Override
                            public void onPaySuccess() {

                            }

                            @Override
                            public void onPayFailure(int paycode, String message) {

                            }
                        });
                }
            });
        }
    }
}
