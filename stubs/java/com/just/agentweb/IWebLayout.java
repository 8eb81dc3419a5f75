/*
 * Stand-in for AgentWeb's IWebLayout (com.just.agentweb), which no registry serves: a layout
 * holding the WebView a page loads into.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    V getLayout();

    T getWebView();
}
