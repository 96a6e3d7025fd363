// Stand-in for the older Alipay helper (not served): answers through AlipayPay's stand-in, so "not paid" unless a test says paid.
package pay.alipay;

import android.app.Activity;

import com.pay.alipay.AlipayPay;

public class Aipay {
    /** Alipay's result status for a payment the user cancelled. */
    public static final int USER_CANCEL = 6001;
    private final Activity activity;

    private Aipay(Activity activity) {
        this.activity = activity;
    }

    public static Aipay getAliPayInstence(Activity activity) {
        return new Aipay(activity);
    }

    public void startPay(String orderInfo, onAliPayListener listener) {
        listener.onPayStart();
        AlipayPay.with(activity).pay(orderInfo, new AlipayPay.PayCallback() {
            @Override
            public void onSuccess() {
                listener.onPaySuccess();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onPayFailure(code, msg);
            }

            @Override
            public void onCancel() {
                listener.onPayFailure(USER_CANCEL, "cancelled");
            }
        });
    }

    public interface onAliPayListener {
        void onPayStart();

        void onPaySuccess();

        void onPayFailure(int payCode, String message);
    }
}
