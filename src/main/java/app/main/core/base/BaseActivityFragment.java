package app.main.core.base;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;

/**
 * Tab fragment base: optional immersive status bar (set up on each resume) and title bar clicks.
 */
public abstract class BaseActivityFragment<A extends BaseActivity> extends BaseFragment<A> implements OnTitleBarListener {

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            getStatusBarConfig().statusBarDarkFont(true).init();
        }
    }

    public boolean isStatusBarEnabled() {
        return false;
    }

    public ImmersionBar getStatusBarConfig() {
        return ImmersionBar.with(this);
    }
}
