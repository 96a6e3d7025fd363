/*
 * Lets the user switch Bluetooth on or off, scan for nearby devices and connect to one, listing
 * them through DeviceAdapter. discoveryReceiver listens for system discovery and on/off
 * broadcasts. connectionReceiver listens for in-app connection results through
 * LocalBroadcastManager. Both are registered in initData and unregistered in onDestroy. Each scan
 * goes through the same steps: an explanation dialog, an XXPermissions request, then
 * BluetoothUtil.startDiscovery. That path runs on entry, on refresh and whenever Bluetooth turns
 * on. The list and emptyView are switched so that one of them shows, and a successful connection
 * closes the screen.
 */
package com.ralvifen.tele.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.layout.SettingBar;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.xq.tele.R;

import com.stats.event.EventLogger;
import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.main.core.base.BaseActivity;
import app.ui.adapter.DeviceAdapter;
import app.ui.dialog.HintDialogs;
import speech.model.ConnectionInfo;

import java.util.List;

/**
 * 蓝牙连接
 */
public final class BluetoothConnectActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnItemClickListener {

    /**
     * deviceNameBar shows the local Bluetooth name. bluetoothSwitchBar toggles Bluetooth and shows
     * its state as an on/off icon.
     */
    public SettingBar deviceNameBar, bluetoothSwitchBar; // 蓝牙栏
    public RecyclerView deviceList; // 显示周围蓝牙设备的列表
    public LinearLayout emptyView; // 没有设备时显示的布局
    public ImageButton refreshButton; // 重新搜索蓝牙按钮
    /**
     * Created in initData; both receivers dereference it.
     */
    public DeviceAdapter deviceAdapter; // 扫描周围蓝牙设备时看到的列表

    // 发现设备和蓝牙开关状态的广播接收器
    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 发现设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices that report no name are never listed.
                if (device != null && device.getName() != null) {
                    ConnectionInfo.ConnectState connectState = ConnectionInfo.ConnectState.NONE; // 默认状态

                    // The duplicate check builds a probe with state NONE. Whether a rediscovered
                    // device matches depends on ConnectionInfo's equals, which List.contains uses.
                    if (deviceAdapter.getData() != null && deviceAdapter.getData().contains(new ConnectionInfo(device.getName(), device.getAddress(), connectState))) {
                        return;
                    }

                    // 已配对的设备放在列表最前面
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        connectState = ConnectionInfo.ConnectState.PAIRED;

                        deviceAdapter.insertItem(0, new ConnectionInfo(device.getName(), device.getAddress(), connectState));
                        deviceList.scrollToPosition(0);
                    } else {
                        deviceAdapter.addItem(new ConnectionInfo(device.getName(), device.getAddress(), connectState));
                    }

                    // 有设备时隐藏空布局
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        deviceList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The MIN_VALUE default means a missing extra matches no case. The intermediate
                // turning-on and turning-off states are ignored too.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        bluetoothSwitchBar.setRightIcon(R.mipmap.on_icon);
                        // The explanation dialog may stay up for 5 minutes; both permission
                        // callbacks dismiss it as soon as an answer arrives.
                        Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                                .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                                .setDuration(5 * 60 * 1000).create();
                        dialog.show();
                        // 申请位置权限和蓝牙权限
                        XXPermissions.with(getContext())
                                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                .permission(Manifest.permission.BLUETOOTH)
                                .permission(Manifest.permission.BLUETOOTH_ADMIN)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        dialog.dismiss();
                                        // Only STATE_ON reaches here, so Bluetooth is known to be
                                        // on and just the permission result is checked before
                                        // scanning.
                                        if (allGranted) {
                                            // 尝试开始发现
                                            BluetoothUtil.getInstance().startDiscovery();
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        dialog.dismiss();
                                        // After a permanent refusal the dialog cannot be shown
                                        // again, so the user is sent to the system permission page
                                        // instead.
                                        if (doNotAskAgain) {
                                            toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(BluetoothConnectActivity.this, permissions);
                                        } else {
                                            toast("获取蓝牙定位权限失败");
                                        }
                                    }
                                });
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothSwitchBar.setRightIcon(R.mipmap.off_icon_white);
                        // Turning Bluetooth off empties the device list, and the empty view shows.
                        deviceAdapter.clearData();
                        deviceList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    // 连接状态广播接收器
    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_BLUETOOTH_CONNECTED".equals(action)) {
                // 设备连接成功广播
                BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                if (device != null) {
                    // 更新目标设备为连接成功
                    deviceAdapter.updateItemState(device.getAddress(), ConnectionInfo.ConnectState.CONNECT_SUCCESS);
                    // 刷新列表
                    deviceAdapter.notifyDataSetChanged();

                }
                // The screen closes on any connected broadcast, even when the device extra is
                // missing.
                finish(); // 设备连接成功跳转回上一界面

            } else if ("ACTION_BLUETOOTH_CONNECT_FAILED".equals(action)) {
                // 设备连接失败广播
                BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                // On failure the screen stays open and the row shows the failed state, so the user
                // can try again.
                if (device != null) {
                    // 更新目标设备为连接失败
                    deviceAdapter.updateItemState(device.getAddress(), ConnectionInfo.ConnectState.CONNECT_FAIL);
                    // 刷新列表
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if ("ACTION_BLUETOOTH_DISCONNECTED".equals(action)) {
                // 设备断开连接广播
                BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                if (device != null) {
                    // 更新目标设备为断开连接
                    deviceAdapter.updateItemState(device.getAddress(), ConnectionInfo.ConnectState.DISCONNECT);
                }
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_connect;
    }

    @Override
    public void initView() {
        deviceNameBar = findViewById(R.id.device_name_text);
        bluetoothSwitchBar = findViewById(R.id.open_bluetooth_bar);
        deviceList = findViewById(R.id.bluetooth_device_list);
        emptyView = findViewById(R.id.device_empty);
        refreshButton = findViewById(R.id.device_refresh_btn);

        EventLogger.logPageView("bluetoothconnect");

    }

    @Override
    public void initData() {
        // 本机设备名称设置为蓝牙名称
        deviceNameBar.setRightText(BluetoothUtil.getInstance().getDeviceName());
        // 初始化按钮图标
        bluetoothSwitchBar.setRightIcon(BluetoothUtil.getInstance().isEnabled() ? R.mipmap.on_icon : R.mipmap.off_icon_white);
        // 蓝牙开关
        bluetoothSwitchBar.setOnClickListener(this);
        // 刷新
        refreshButton.setOnClickListener(this);
        // The adapter is created before either receiver is registered, because their callbacks use
        // it right away.
        deviceAdapter = new DeviceAdapter(this);
        deviceAdapter.setOnItemClickListener(this);
        deviceList.setAdapter(deviceAdapter);

        // 注册广播接收器
        IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // System broadcasts go through the activity's registerReceiver; onDestroy must remove this
        // receiver again.
        registerReceiver(discoveryReceiver, discoveryFilter);

        IntentFilter connectionFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        connectionFilter.addAction("ACTION_BLUETOOTH_CONNECTED");
        connectionFilter.addAction("ACTION_BLUETOOTH_CONNECT_FAILED");
        connectionFilter.addAction("ACTION_BLUETOOTH_DISCONNECTED");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // connectionReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, connectionFilter);

        // 进入界面就开始找蓝牙
        if (!BluetoothUtil.getInstance().isConnected()) {
            // 显示权限说明弹窗
            Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                    .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                    .setDuration(5 * 60 * 1000).create();
            // With no connection, permissions are requested on entry. A scan starts only if
            // Bluetooth is already on; otherwise the later STATE_ON broadcast repeats the request
            // and starts it.
            dialog.show();
            // 申请位置权限和蓝牙权限
            XXPermissions.with(getContext()).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.BLUETOOTH)
                    .permission(Manifest.permission.BLUETOOTH_ADMIN)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            dialog.dismiss();
                            if (allGranted && BluetoothUtil.getInstance().isEnabled()) {
                                BluetoothUtil.getInstance().startDiscovery();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            dialog.dismiss();
                            if (doNotAskAgain) {
                                toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(BluetoothConnectActivity.this, permissions);
                            } else {
                                toast("获取蓝牙定位权限失败");
                            }
                        }
                    });
        } else {
            // With a connection, no scan starts; the connected device is listed as CONNECT_SUCCESS
            // and the list replaces the empty view.
            if (BluetoothUtil.getInstance().isEnabled()) {
                // 把目前已经连接的设备放入设备列表中
                deviceAdapter.addItem(new ConnectionInfo(BluetoothUtil.getInstance().getDevice().getName(), BluetoothUtil.getInstance().getDevice().getAddress(), ConnectionInfo.ConnectState.CONNECT_SUCCESS));
                if (emptyView.getVisibility() == View.VISIBLE) {
                    deviceList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // Refresh clears the list, keeps only the connected device if there is one, and then
            // rescans through the same permission steps.
            deviceAdapter.clearData(); // 清空列表项
            // 如果有连接设备则显示刚才连接那个
            if (BluetoothUtil.getInstance().isConnected()) {
                deviceAdapter.addItem(new ConnectionInfo(BluetoothUtil.getInstance().getDevice().getName(), BluetoothUtil.getInstance().getDevice().getAddress(), ConnectionInfo.ConnectState.CONNECT_SUCCESS));
            } else {
                // With nothing connected, the cleared list is hidden until discovery finds a
                // device again.
                if (emptyView.getVisibility() == View.GONE) {
                    deviceList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // 显示权限说明弹窗
            Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                    .setMessage("权限使用说明: \n需要使用位置权限和蓝牙权限来查找附近的遥控设备")
                    .setDuration(5 * 60 * 1000).create();
            dialog.show();
            // 申请位置权限和蓝牙权限
            XXPermissions.with(getContext()).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.BLUETOOTH)
                    .permission(Manifest.permission.BLUETOOTH_ADMIN)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            dialog.dismiss();
                            // Scanning also needs Bluetooth to be on, because the refresh button
                            // can be pressed while it is off.
                            if (allGranted && BluetoothUtil.getInstance().isEnabled()) {
                                BluetoothUtil.getInstance().startDiscovery();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            dialog.dismiss();

                            if (doNotAskAgain) {
                                toast("被永久拒绝授权，请手动授予位置和蓝牙权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(BluetoothConnectActivity.this, permissions);
                            } else {
                                toast("获取蓝牙定位权限失败");
                            }
                        }
                    });


        } else if (v == bluetoothSwitchBar) {
            // The icon is not changed here; it updates when the resulting ACTION_STATE_CHANGED
            // broadcast arrives.
            if (BluetoothUtil.getInstance().isEnabled()) {
                BluetoothUtil.getInstance().disable();
            } else {
                BluetoothUtil.getInstance().enable();
            }
        }
    }

    @Override
    public void onDestroy() {
        // 取消正在进行的发现
        BluetoothUtil.getInstance().cancelDiscovery();

        // 注销广播接收器
        unregisterReceiver(discoveryReceiver);
        // Both receivers registered in initData are removed before super.onDestroy; unregistering
        // one that was never registered would throw.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectionReceiver);
        super.onDestroy();

    }


    /**
     * Marks the tapped row as connecting in gray, then asks BluetoothUtil to connect with the
     * item's getName() value. The outcome arrives later through connectionReceiver, which updates
     * the row's state.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // 点击列表里的设备时的尝试连接逻辑
        if (BluetoothUtil.getInstance().isConnected() && deviceAdapter.getItem(position).getName().equals(BluetoothUtil.getInstance().getDevice().getAddress())) {
            return;
        }

        // The row's text is changed on the bound view directly, and a later notifyDataSetChanged
        // rebinds it from the adapter's data.
        SettingBar device_item = itemView.findViewById(R.id.device_item);
        device_item.setRightText(R.string.bluetooth_connecting);
        device_item.setRightTextColor(getResources().getColor(R.color.gray));

        BluetoothUtil.getInstance().connect(deviceAdapter.getItem(position).getName());

    }
}
