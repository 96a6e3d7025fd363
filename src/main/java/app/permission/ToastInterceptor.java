/*
 * Hooks into every toast shown through ToastUtils and, when logging is enabled, writes a Timber
 * line naming the source file and line that raised it. It returns false on every path, so the
 * toast is never blocked.
 */
package app.permission;

import android.widget.Toast;

import app.action.ToastAction;

public final class ToastInterceptor implements com.hjq.toast.IToastInterceptor {

    @Override
    public boolean intercept(Toast toast, CharSequence text) {
        if (!ApiConfig.isLogEnable()) {
            return false;
        }

        // The first two stack frames are skipped. Frames with no line number, and classes whose
        // names start with ToastUtils or ToastAction (nested classes included), are passed over.
        // The first remaining frame is taken as the caller, and only that one is logged.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int minStackTraceIndex = 2;
        if (elements.length <= minStackTraceIndex) {
            return false;
        }

        for (int i = minStackTraceIndex; i < elements.length; i++) {
            int lineNumber = elements[i].getLineNumber();
            if (lineNumber <= 0) {
                continue;
            }
            String className = elements[i].getClassName();
            if (className.startsWith(com.hjq.toast.ToastUtils.class.getName()) || className.startsWith(ToastAction.class.getName())) {
                continue;
            }
            timber.log.Timber.tag("ToastUtils");
            timber.log.Timber.i("(" + elements[i].getFileName() + ":" + lineNumber + ") " + text.toString());
            return false;
        }
        return false;
    }
}
