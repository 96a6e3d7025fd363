/*
 * Shows text as a toast by passing it straight to ToastUtils.show.
 */
package lib.policy.util;

import android.content.Context;

import policy.core.util.ToastUtils;

public final class ToastUtil {

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
