package com.ralvifen.tele.aop;

import android.app.Activity;

import com.app.common.annotation.Permissions;
import com.app.common.core.AppManager;
import app.permission.PermissionBase;
import app.ui.dialog.HintDialog;

import d.o.b.f_2;
import d.o.e.j_2;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@com.ralvifen.tele.aop.Permissions * *(..))")
    public void method() {

    }

    /**
     * Shows an explanation dialog, requests the annotated permissions, and runs the method only if
     * all are granted; otherwise it is never run.
     */
    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = AppManager.getInstance().getTopActivity();
        // With no live activity to host the dialog and the request, the call is dropped without
        // notice.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        f_2 dialog = new HintDialog.Builder(activity)
                .setMessage("权限使用说明: \n需要使用(读取文件/拍照/录音)权限才能使提词器功能完整")
                .setDuration(1000 * 60 * 3)
                .build();
        dialog.show();
        j_2
                .c(activity)
                .a(permissions.value())
                .a(new PermissionBase() {
                    @Override
                    public void onPermissionGranted(List<String> permissions, boolean allGranted) {
                        dialog.dismiss();
                        if (allGranted) {
                            try {
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> permissions, boolean never) {
                        dialog.dismiss();
                        super.onPermissionDenied(permissions, never);
                    }
                });
    }
}
