/*
 * Shows one web page whose address comes from the fragment arguments inside a BrowserView, with a
 * status layout and pull-to-refresh around it. initData installs BrowserClient before loading and
 * shows a loading state that onPageFinished replaces; a load error swaps in an error view whose
 * retry calls reload, as a pull does. BrowserClient consumes every navigation, so links open in
 * BrowserActivity rather than inside this view.
 */
package app.home.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ralvifen.tele.ui.activity.BrowserActivity;
import com.ralvifen.tele.widget.BrowserView;
import com.ralvifen.tele.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import app.main.core.action.StatusAction;
import com.app.common.annotation.DebugLog;
import com.app.common.annotation.CheckNet;
import app.main.core.base.BaseActivity;
import app.main.core.base.BaseFragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 *    desc   : 浏览器
 */
public final class BrowserFragment extends BaseFragment<BaseActivity>
        implements StatusAction,
        OnRefreshListener {

    /**
     * The URL is stored under the key "url", the same key initData reads through getString("url").
     */
    @DebugLog
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public StatusLayout statusLayout;
    public SmartRefreshLayout refreshLayout;
    public BrowserView browserView;

    @Override
    public int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        // The fragment itself is the refresh listener, so a pull reaches onRefresh and then
        // reload.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The client is set before loadUrl so callbacks for the first page already reach
        // BrowserClient.
        browserView.setBrowserViewClient(new BrowserClient());
        // 加载网页
        browserView.loadUrl(getString("url"));
        // The loading state stays until onPageFinished calls showComplete.
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        browserView.onDestroy();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    @CheckNet
    private void reload() {
        browserView.reload();
    }

    public class BrowserClient extends BrowserView.BaseViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after the first load as well as after a pull; ending the refresh covers both
            // cases.
            refreshLayout.finishRefresh();
            BrowserFragment.this.showComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is posted through the fragment rather than set inside the callback;
            // its retry goes through the same reload as a pull.
            BrowserFragment.this.post(() -> BrowserFragment.this.showError(retryView -> reload()));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL stops the WebView from navigating itself. http and
            // https, matched after toLowerCase so "HTTPS" also counts, open BrowserActivity; other
            // schemes and URLs without a scheme are consumed and nothing opens.
            String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return true;
            }
            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                    // 启动内置浏览器
                    BrowserActivity.start(BrowserFragment.this.getAttachActivity(), url);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
