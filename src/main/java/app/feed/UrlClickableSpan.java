/*
 * Clickable span that takes the address from a wrapped URLSpan and, on click, opens it through
 * MainActivity.openInAppUrl with the Deals activity, rather than using URLSpan's own handler.
 */
package app.feed;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.bribezo.Deals;
import com.bribezo.MainActivity;

public final class UrlClickableSpan extends ClickableSpan {
    public final URLSpan span;
    public final Deals deals;

    public UrlClickableSpan(Deals deals, URLSpan span) {
        this.deals = deals;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        String url = span.getURL();
        MainActivity.openInAppUrl(deals, url);
    }
}
