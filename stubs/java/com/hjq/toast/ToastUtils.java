// Stand-in for the Toast library (com.hjq.toast.ToastUtils): shows Android toasts on the main thread, one
// at a time, each first offered to the interceptor.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Each show moves to the main thread, lets the interceptor veto a short toast, then cancels the
 * previous one; show before init throws.
 */
public final class ToastUtils {

    private static Application application;
    private static IToastInterceptor interceptor;
    private static Toast current;

    private ToastUtils() {}

    public static void init(Application app) {
        application = app;
    }

    public static void setInterceptor(IToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor;
    }

    public static void show(int id) {
        show(application.getString(id));
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init was not called");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        if (interceptor != null && interceptor.intercept(toast, text)) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
