/*
 * Opens a web page inside the app and tracks its loading in the screen's widgets. start() packs
 * the address into the "url" extra, and initData shows the loading state, attaches the two clients
 * and loads that address. BrowserViewClient drives the progress bar, the error view and the end of
 * a pull-to-refresh. BrowserChromeClient feeds page progress, title and icon, and back presses
 * walk the page history before leaving the screen.
 */
package com.ralvifen.tele.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.ralvifen.tele.widget.BrowserView;
import com.ralvifen.tele.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import com.hjq.bar.OnTitleBarListener;
import com.app.common.annotation.DebugLog;
import com.app.common.annotation.CheckNet;
import app.main.core.base.BaseActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class BrowserActivity extends BaseActivity
        implements OnTitleBarListener, OnRefreshListener, app.main.core.action.StatusAction {

    public StatusLayout statusLayout;
    public ProgressBar progressBar;
    public SmartRefreshLayout refreshLayout;
    public BrowserView browserView;

    @CheckNet
    @DebugLog
    public static void start(Context context, String url) {
        // An empty or null address returns without opening anything.
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        // 设置 WebView 生命周期感知
        browserView.setLifecycleOwner(this);
        // Passes this activity, whose onRefresh() below reloads the page on pull.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The loading state stays until onPageFinished calls showComplete() or an error calls
     * showError(). The page address is read with the same "url" key that start() writes.
     */
    @Override
    public void initData() {
        // 显示加载中
        showLoading();
        // 设置 WebViewClient 对象
        browserView.setBrowserViewClient(new BrowserViewClient());
        // 设置 WebChromeClient 对象
        browserView.setBrowserChromeClient(new BrowserChromeClient(browserView));
        // 加载网页
        browserView.loadUrl(getString("url"));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * Back first walks the page history; only when there is no earlier page does the default
     * handling leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断处理返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            // 后退网页
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A pull-to-refresh reloads the current page, and the spinner is stopped later in
     * onPageFinished.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    @CheckNet
    private void reload() {
        browserView.reload();
    }


    public class BrowserViewClient extends BrowserView.BaseViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view's retry action reloads the same page.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Ends a pull-to-refresh if one is running, and replaces the loading or error state
            // with the page.
            refreshLayout.finishRefresh();
            showComplete();
        }
    }

    public class BrowserChromeClient extends BrowserView.BaseChromeClient {

        public BrowserChromeClient(BrowserView webView) {
            super(webView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports newProgress from 0 to 100, and the value is passed to the bar as it
            // is.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A page without a title leaves the previous title in place.
            if (title != null) {
                setTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon != null) {
                // The favicon bitmap is wrapped as a drawable using this activity's resources and
                // passed to setRightIcon; a null icon changes nothing.
                Drawable drawable = new BitmapDrawable(getResources(), icon);
                setRightIcon(drawable);
            }
        }
    }
}
