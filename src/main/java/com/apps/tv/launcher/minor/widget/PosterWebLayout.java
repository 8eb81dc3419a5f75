/*
 * Supplies AgentWeb with a custom layout. The constructor inflates fragment_ll_web once and finds
 * its webView child, and both getters return those same instances on every call.
 */
package com.apps.tv.launcher.minor.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.apps.tv.launcher.minor.R;
import com.just.agentweb.IWebLayout;

public class PosterWebLayout implements IWebLayout {

    private LinearLayout mRefreshLayout;
    private WebView mWebView;

    public PosterWebLayout(Activity activity) {
        // Inflated with a null parent, so the root's layout params are dropped and the caller must
        // attach the view. The cast requires the layout's root to be a LinearLayout.
        mRefreshLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_ll_web, null);
        mWebView = mRefreshLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
