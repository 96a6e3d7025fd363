/*
 * Inflates the copy_fragment layout inside a CopyActivity host and binds no views or data, so the
 * layout alone defines what appears.
 */
package app.home.fragment;

import com.xq.tele.R;

import app.main.core.base.BaseFragment;
import app.ui.copy.CopyActivity;

/**
 *    desc   : 拷贝
 */
public final class CopyFragment extends BaseFragment<CopyActivity> {

    public static CopyFragment newInstance() {
        return new CopyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.copy_fragment;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
