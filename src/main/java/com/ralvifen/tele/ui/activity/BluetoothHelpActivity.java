/*
 * Shows the Bluetooth connection help screen from its layout resource; initView and initData are
 * empty, so it adds no behaviour of its own.
 */
package com.ralvifen.tele.ui.activity;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

/**
 * 蓝牙连接帮助页
 */
public final class BluetoothHelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_guide;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
