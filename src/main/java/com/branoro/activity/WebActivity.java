/*
 * Shows a page in a bare WebView that fills the screen, taking the url and an optional title from
 * the starting Intent.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain web page: extras "url" and, optionally, "title".
 */
public class WebActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        // An empty title, or no custom action bar, leaves the default title in place.
        if (!TextUtils.isEmpty(title) && getCustomActionBar() != null) {
            getCustomActionBar().setTitle(title);
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
