// Stand-in for the Toast library's (com.hjq.toast) interceptor: true stops the toast from showing.
package com.hjq.toast;

import android.widget.Toast;

public interface IToastInterceptor {

    boolean intercept(Toast toast, CharSequence text);
}
