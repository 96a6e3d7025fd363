/*
 * Wraps each method annotated with CheckNet. It checks the active network through
 * ConnectivityManager and, when no connected network exists, shows a hint toast and skips the
 * method. If the Application or the ConnectivityManager cannot be obtained, no check is made and
 * the method runs as normal.
 */
package com.ralvifen.tele.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.app.common.annotation.CheckNet;
import com.app.common.core.AppManager;
import com.xq.tele.R;

import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class CheckNetAspect {

    @Pointcut("execution(@com.app.common.annotation.CheckNet * *(..))")
    public void method() {
    }

    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = AppManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, and both cases skip the
                // call. Because this advice returns void, a skipped method produces no result.
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        joinPoint.proceed();
    }
}
