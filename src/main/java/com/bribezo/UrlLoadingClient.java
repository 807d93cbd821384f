package com.bribezo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class overrides the behavior of shouldOverrideUrlLoading
 * so that every navigated web URL is loaded inside the same webview
 */

public final class UrlLoadingClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // Web links are loaded in this same view, and returning true keeps the system from
        // opening them elsewhere; mail, phone and app links are handed to the system.
        if (!URLUtil.isNetworkUrl(paramString)) {
            try {
                paramWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
            } catch (ActivityNotFoundException e) {
                e.toString();
            }
            return true;
        }
        paramWebView.loadUrl(paramString);
        return true;
    }
}
