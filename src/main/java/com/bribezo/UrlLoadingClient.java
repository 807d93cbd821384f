package com.bribezo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class overrides the behavior of shouldOverrideUrlLoading
 * so that every navigated URL is loaded inside the same webview
 */

public final class UrlLoadingClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // Every link is loaded in this same view, whatever its scheme, and returning true keeps
        // the system from opening it elsewhere.
        paramWebView.loadUrl(paramString);
        return true;
    }
}
