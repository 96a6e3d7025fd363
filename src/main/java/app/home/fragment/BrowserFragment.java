package app.home.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import b.b.h0;

import com.ralvifen.tele.ui.activity.BrowserActivity;
import com.ralvifen.tele.widget.BrowserView;
import com.ralvifen.tele.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import app.client.main.action.StatusAction;
import app.client.main.annotation.MethodLog;
import app.client.main.annotation.NetCheck;
import app.client.main.base.BaseActivity;
import app.client.main.base.BaseFragment;

import d.w.a.a.b.a.f_2;
import d.w.a.a.b.d.g_2;

/**
 *    desc   : 浏览器
 */
public final class BrowserFragment extends BaseFragment<BaseActivity>
        implements StatusAction,
        g_2 {

    /**
     * The URL is stored under the key "url", the same key initData reads through c("url").
     */
    @MethodLog
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.m(bundle);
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
        refreshLayout.a(this);
    }

    @Override
    public void initData() {
        // The client is set before loadUrl, so callbacks for the first page already reach
        // BrowserClient.
        browserView.setBrowserViewClient(new BrowserClient());
        // 加载网页
        browserView.loadUrl(c("url"));
        r();
    }

    @Override
    public void n0() {
        super.n0();
        browserView.a();
    }

    @Override
    public StatusLayout o() {
        return statusLayout;
    }

    @Override
    public void a(@h0 f_2 refreshLayout) {
        reload();
    }

    @NetCheck
    private void reload() {
        browserView.reload();
    }

    public class BrowserClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {
            refreshLayout.i();
            BrowserFragment.this.f();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view gets a retry action that calls reload() again.
            BrowserFragment.this.b(() -> BrowserFragment.this.b(retryView -> reload()));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This always returns true, so the WebView never follows a link itself. http or https
            // links open a new BrowserActivity, and a missing or any other scheme is dropped.
            String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return true;
            }
            // The scheme is lowercased before the match, so "HTTPS" is also handled.
            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                    // 启动内置浏览器
                    BrowserActivity.start(BrowserFragment.this.P0(), url);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
