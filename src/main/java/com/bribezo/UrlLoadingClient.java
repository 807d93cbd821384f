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
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web links are loaded in this same view, and returning true keeps the system from
        // opening them elsewhere; mail, phone and app links are handed to the system.
        if (!URLUtil.isNetworkUrl(url)) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.toString();
            }
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
