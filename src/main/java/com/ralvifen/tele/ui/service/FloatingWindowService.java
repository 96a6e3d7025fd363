/*
 * Shows the floating ball on every start request and hides it when the service is destroyed,
 * handing both jobs to a manager it fetches once in onCreate. Binding is not offered, since onBind
 * returns null.
 */
package com.ralvifen.tele.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.overlay.FloatBallManager;

import androidx.annotation.Nullable;

public class FloatingWindowService extends Service {

    public static final String TAG = "FloatingWindowService";

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;

    /**
     * Set in onCreate, which Android runs before onStartCommand or onDestroy, so those two methods
     * use it without a null check.
     */
    public FloatBallManager windowController;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 创建悬浮窗管理器实例
        windowController = FloatBallManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 隐藏悬浮窗
        windowController.hide();
    }

    /**
     * Every startService call reaches this method, so show() runs again on each start, not only
     * the first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动悬浮窗
        startFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startFloatingWindow() {
        // 显示悬浮窗
        windowController.show();
    }
}
