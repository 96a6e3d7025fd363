// Stand-in for the Alipay wrapper (not served): a billing stand-in that answers "not paid" (cancelled).
package com.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayPay {
    /** Test-only: the next payments answer paid. */
    public static boolean paidInTest;

    public static AlipayPay with(Activity activity) {
        return new AlipayPay();
    }

    public void pay(String orderInfo, PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(paidInTest ? callback::onSuccess : callback::onCancel);
    }

    public interface PayCallback {
        void onSuccess();

        void onError(int code, String msg);

        void onCancel();
    }
}
