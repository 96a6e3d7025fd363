// Stand-in for the older WeChat Pay helper (not served): answers through WechatPay's stand-in, so "not paid" unless a test says paid.
package pay.wechat;

import android.app.Activity;

import com.pay.wechat.WechatPay;

public class WechatUtil {
    /** WeChat's code for a payment the user cancelled. */
    public static final int ERR_USER_CANCEL = -2;
    private final Activity activity;

    private WechatUtil(Activity activity) {
        this.activity = activity;
    }

    public static WechatUtil getOpenWxApiInstance(Activity activity) {
        return new WechatUtil(activity);
    }

    public void startPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, OnWechatPayListener listener) {
        listener.onStartPay();
        WechatPay.with(activity).pay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, new WechatPay.PayCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onFailure(code, msg);
            }

            @Override
            public void onCancel() {
                listener.onFailure(ERR_USER_CANCEL, "cancelled");
            }
        });
    }

    public interface OnWechatPayListener {
        void onStartPay();

        void onSuccess();

        void onFailure(int errCode, String msg);
    }
}
