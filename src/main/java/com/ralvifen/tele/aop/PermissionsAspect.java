/*
 * Guards each method annotated with Permissions. It finds the top Activity, shows a hint dialog
 * explaining why access is needed, and requests the listed permissions through XXPermissions. Both
 * callbacks dismiss the dialog. The method runs only after every requested permission is granted,
 * inside the grant callback rather than in the original call.
 */
package com.ralvifen.tele.aop;

import android.app.Activity;

import com.app.common.annotation.Permissions;
import com.app.common.core.AppManager;
import app.permission.PermissionBase;
import app.ui.dialog.HintDialogs;

import app.library.base.Dialog2;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@com.app.common.annotation.Permissions * *(..))")
    public void method() {

    }

    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = AppManager.getInstance().getTopActivity();
        // If no live Activity exists, the method is skipped silently, because the request needs
        // one.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The hint lasts 1000 * 60 * 3 = 180,000 ms, or three minutes, unless a callback dismisses
        // it first.
        Dialog2 dialog = new HintDialogs.HintDialog(activity)
                .setMessage("权限使用说明: \n需要使用(读取文件/拍照/录音)权限才能使提词器功能完整")
                .setDuration(1000 * 60 * 3)
                .create();
        dialog.show();
        XXPermissions
                .with(activity)
                .permission(permissions.value())
                .request(new PermissionBase() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        dialog.dismiss();
                        // A partial grant does not run the method.
                        if (allGranted) {
                            try {
                                // Any exception the method throws is printed rather than rethrown,
                                // because it happens inside the permission callback.
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        dialog.dismiss();
                        // Handling of the denial itself is left to PermissionBase.
                        super.onDenied(permissions, never);
                    }
                });
    }
}
