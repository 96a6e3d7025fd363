// Stand-in for the WeChat Pay wrapper (not served): a billing stand-in that answers "not paid" (cancelled).
package com.pay.wechat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WechatPay {
    /** Test-only: the next payments answer paid. */
    public static boolean paidInTest;

    public static WechatPay with(Activity activity) {
        return new WechatPay();
    }

    public void pay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(paidInTest ? callback::onSuccess : callback::onCancel);
    }

    public interface PayCallback {
        void onSuccess();

        void onError(int code, String msg);

        void onCancel();
    }
}
