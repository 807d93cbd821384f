/*
 * WebViewClient whose two overrides only call the superclass, so it behaves like the default
 * client for page start and finish.
 */
package app.feed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class QuietWebViewClient extends WebViewClient {
  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }
}
