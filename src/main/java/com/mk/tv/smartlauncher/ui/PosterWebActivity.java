/*
 * Shows a web page full screen: the layout from PosterWebLayout becomes the content view, and its
 * WebView loads the "url" extra.
 */
package com.mk.tv.smartlauncher.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apps.tv.launcher.minor.widget.PosterWebLayout;

/**
 * Opens a poster's or banner's web target (extra "url") inside the launcher.
 */
public class PosterWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PosterWebLayout webLayout = new PosterWebLayout(this);
        setContentView(webLayout.getLayout());
        WebView webView = webLayout.getWebView();
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
