package com.ralvifen.tele.ui.activity;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

/**
 * 使用教程, opened from the lines banner; its content comes only from the layout.
 */
public final class TutorialsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tutorials;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
