/*
 * Shows the Bluetooth remote control screen from its layout resource; initView and initData are
 * empty, so it adds no behaviour of its own.
 */
package com.ralvifen.tele.ui.activity;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

/**
 * 蓝牙遥控控制
 */
public class BluetoothControlActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_bluebooth_control;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
