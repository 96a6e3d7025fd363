/*
 * Screen that inflates copy_activity, with empty view and data setup.
 */
package app.ui.copy;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

public final class CopyActivity extends BaseActivity {



    @Override
    public int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
