package com.ralvifen.tele.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app's WebView, with JavaScript and DOM storage on. Given a lifecycle owner it pauses,
 * resumes and is destroyed with it.
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context) {
        this(context, null);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    /** Stops the page and frees the view; it cannot be used afterwards. */
    public void onDestroy() {
        stopLoading();
        clearHistory();
        removeAllViews();
        destroy();
    }

    public void setBrowserViewClient(BaseViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BaseChromeClient client) {
        setWebChromeClient(client);
    }

    /** Loads http and https links in the page and hands other schemes to the apps that handle them. */
    public static class BaseViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // No app for this scheme: the link does nothing.
            }
            return true;
        }
    }

    /** Chrome client of one BrowserView, which its subclasses reach as webView. */
    public static class BaseChromeClient extends WebChromeClient {

        protected final BrowserView webView;

        public BaseChromeClient(BrowserView view) {
            webView = view;
        }
    }
}
