package com.db.policylib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import policy.core.util.ResourceUtils;

/**
 * A policy page: the url extra in a WebView under the title extra or, without one, under the
 * privacy-policy or user-agreement title that privateRule picks. Layout and ids are looked up by name.
 */
public class RuleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId("layout", "gdt_activity_rule"));
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getIntent().getBooleanExtra("privateRule", false) ? "隐私政策" : "用户协议";
        }
        ((TextView) findViewById(ResourceUtils.getResourceId("id", "tvTitle"))).setText(title);
        WebView webView = findViewById(ResourceUtils.getResourceId("id", "webView"));
        // Keeps links and redirects inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
