/*
 * Waits for a remote device to connect over Bluetooth and reports the outcome to the screen that
 * opened it. initData fills three setting bars from BluetoothUtil. If the adapter is on but not
 * connected, it requests discoverability, then asks for location and Bluetooth permissions behind
 * a hint dialog and starts listening once all are granted. stateReceiver follows the system on/off
 * broadcast and repeats the permission-and-listen step when Bluetooth turns on. connectionReceiver
 * follows locally broadcast connection events, and a successful connection sets RESULT_OK and
 * finishes. onDestroy unregisters both receivers, which initData must have registered first.
 */
package com.ralvifen.tele.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.widget.layout.SettingBar;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.xq.tele.R;

import app.library.base.Dialog2;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import app.main.core.base.BaseActivity;
import app.ui.dialog.HintDialogs;

import java.util.List;

public final class BluetoothWaitActivity extends BaseActivity
        implements View.OnClickListener {

    // 设备名字设置栏
    public SettingBar deviceNameBar;

    // 开关蓝牙的设置栏
    public SettingBar switchBar;

    // 蓝牙状态
    public SettingBar statusBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_wait;
    }

    @Override
    public void initView() {
        deviceNameBar = findViewById(R.id.device_name_text);
        switchBar = findViewById(R.id.open_bluetooth_bar);
        statusBar = findViewById(R.id.bluetooth_status_bar);
    }

    @Override
    public void initData() {
        deviceNameBar.setRightText(BluetoothUtil.getInstance().getDeviceName());
        // The icon reflects the state at open time only; later changes are drawn by stateReceiver,
        // not by onClick.
        switchBar.setRightIcon(BluetoothUtil.getInstance().isEnabled() ? R.mipmap.on_icon : R.mipmap.off_icon_white);
        switchBar.setOnClickListener(this);
        if (BluetoothUtil.getInstance().isEnabled()) {
            // A link that already exists when this screen opens is shown as connected at once, and
            // no discoverability or permission request is made.
            if (BluetoothUtil.getInstance().isConnected()) {
                statusBar.setLeftText(BluetoothUtil.getInstance().getDevice().getName());
                statusBar.setRightText(getString(R.string.bluetooth_connected));
                statusBar.setRightTextColor(getResources().getColor(R.color.green_start));
            } else {
                statusBar.setLeftText(getString(R.string.bluetooth_waiting));
                // 请求开启可发现
                Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                // 设置可见时长
                discoverable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                // Started without waiting for a result, so the permission request below runs
                // straight away rather than after the user answers the visibility prompt.
                startActivity(discoverable);
                // 确保位置权限与蓝牙权限
                Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                        .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                        .setDuration(5 * 1000 * 60).create();
                dialog.show();
                XXPermissions.with(getContext())
                        .permission("android.permission.ACCESS_FINE_LOCATION")
                        .permission("android.permission.ACCESS_COARSE_LOCATION")
                        .permission("android.permission.BLUETOOTH")
                        .permission("android.permission.BLUETOOTH_ADMIN")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                dialog.dismiss();
                                // A partial grant dismisses the dialog but does not start
                                // listening, so no connection can arrive until every listed
                                // permission is granted.
                                if (allGranted)
                                    BluetoothUtil.getInstance().startListen();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                dialog.dismiss();
                                // doNotAskAgain means the system will no longer prompt, so the
                                // app's permission settings page is opened for the denied
                                // permissions instead.
                                if (doNotAskAgain) {
                                    toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(BluetoothWaitActivity.this, permissions);
                                } else {
                                    toast("获取蓝牙定位权限失败");
                                }
                            }
                        });
            }
        } else {
            // With Bluetooth off there is no status to show; stateReceiver makes the bar visible
            // again on STATE_ON.
            statusBar.setVisibility(View.GONE);
        }
        // 监听蓝牙开启状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on every branch above, matching the unconditional unregister calls in
        // onDestroy.
        registerReceiver(stateReceiver, filter);
        // 监听蓝牙连接状态
        IntentFilter connectFilter = new IntentFilter();
        // These are app-defined action strings delivered through LocalBroadcastManager, so only
        // broadcasts sent inside this process reach connectionReceiver.
        connectFilter.addAction("ACTION_BLUETOOTH_CONNECTED");
        connectFilter.addAction("ACTION_BLUETOOTH_CONNECT_FAILED");
        connectFilter.addAction("ACTION_BLUETOOTH_DISCONNECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, connectFilter);
    }

    @Override
    public void onClick(View view) {
        // Only starts the change; the icon and status bar update when the system's state broadcast
        // reaches stateReceiver.
        if (view == switchBar) {
            if (BluetoothUtil.getInstance().isEnabled()) {
                // 关闭蓝牙
                BluetoothUtil.getInstance().disable();
            } else {
                // 打开蓝牙
                BluetoothUtil.getInstance().enable();
            }
        }
    }

    /**
     * 蓝牙状态监听广播
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Falls back to ERROR when the extra is missing. Like the TURNING_ON and
                // TURNING_OFF states, that value lands in default and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        statusBar.setVisibility(View.GONE);
                        switchBar.setRightIcon(R.mipmap.off_icon_white);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Resets the bar to the waiting text and clears any earlier connected,
                        // disconnected or failed label.
                        statusBar.setVisibility(View.VISIBLE);
                        statusBar.setLeftText(getString(R.string.bluetooth_waiting));
                        statusBar.setRightText("");
                        switchBar.setRightIcon(R.mipmap.on_icon);
                        // Unlike initData, this branch requests discoverability only after every
                        // permission is granted and listening has started.
                        Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                                .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                                .setDuration(5 * 1000 * 60).create();
                        dialog.show();
                        XXPermissions.with(getContext())
                                .permission("android.permission.ACCESS_FINE_LOCATION")
                                .permission("android.permission.ACCESS_COARSE_LOCATION")
                                .permission("android.permission.BLUETOOTH")
                                .permission("android.permission.BLUETOOTH_ADMIN")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        dialog.dismiss();
                                        if (allGranted) {
                                            BluetoothUtil.getInstance().startListen();
                                            // 请求开启可发现
                                            Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                            // 设置可见时长
                                            discoverable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                                            startActivityForResult(discoverable, 3);
                                        }
                                    }
                                    @Override
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        dialog.dismiss();
                                        if (doNotAskAgain) {
                                            toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(BluetoothWaitActivity.this, permissions);
                                        } else {
                                            toast("获取蓝牙定位权限失败");
                                        }
                                    }
                                });
                        break;

                    default:break;
                }
            }
        }
    };

    /**
     * 蓝牙连接状态监听广播
     */
    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device extra is optional; without it the status bar's left text becomes empty.
            BluetoothDevice device =  intent.getParcelableExtra("DEVICE");
            String deviceName = device == null ? "" : device.getName();
            // Returning on a null action avoids switching on a null String, which throws a
            // NullPointerException in Java.
            if (intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "ACTION_BLUETOOTH_CONNECTED":
                    // These labels are set just before finish(), so they are visible only briefly.
                    statusBar.setLeftText(deviceName);
                    statusBar.setRightText(getString(R.string.bluetooth_connected));
                    statusBar.setRightTextColor(getResources().getColor(R.color.green_start));
                    Intent result = new Intent();
                    // RESULT_OK with an empty intent tells the opener only that a connection was
                    // made; the device itself is not passed back.
                    BluetoothWaitActivity.this.setResult(Activity.RESULT_OK, result);
                    finish();
                    break;
                case "ACTION_BLUETOOTH_DISCONNECTED":
                    // A dropped link keeps the screen open with the disconnected label, then
                    // repeats the permission step so listening restarts for a new connection.
                    statusBar.setLeftText(deviceName);
                    statusBar.setRightText(getString(R.string.bluetooth_disconnect));
                    statusBar.setRightTextColor(getResources().getColor(R.color.red));
                    // 确保位置权限与蓝牙权限
                    Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                            .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                            .setDuration(5 * 1000 * 60).create();
                    dialog.show();
                    XXPermissions.with(getContext())
                            .permission("android.permission.ACCESS_FINE_LOCATION")
                            .permission("android.permission.ACCESS_COARSE_LOCATION")
                            .permission("android.permission.BLUETOOTH")
                            .permission("android.permission.BLUETOOTH_ADMIN")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    dialog.dismiss();
                                    if (allGranted)
                                        BluetoothUtil.getInstance().startListen();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                    dialog.dismiss();
                                    if (doNotAskAgain) {
                                        toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(BluetoothWaitActivity.this, permissions);
                                    } else {
                                        toast("获取蓝牙定位权限失败");
                                    }
                                }
                            });
                    break;
                case "ACTION_BLUETOOTH_CONNECT_FAILED":
                    // A failed attempt only updates the label; no new listen call is made in this
                    // case.
                    statusBar.setLeftText(deviceName);
                    statusBar.setRightText(getString(R.string.bluetooth_connect_fail));
                    statusBar.setRightTextColor(getResources().getColor(R.color.red));
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Both receivers are removed before super.onDestroy(). The system receiver and the local
        // receiver each need their own unregister call, matching the two registrations in
        // initData.
        unregisterReceiver(stateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }
}
