/*
 * Shows the activity_import_instruction layout as a static page, with no views wired and no data
 * loaded.
 */
package com.ralvifen.tele.ui.activity;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

public class ImportInstructionsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_instruction;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
