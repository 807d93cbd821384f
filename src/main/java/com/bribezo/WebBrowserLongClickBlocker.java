package com.bribezo;

import android.view.View;

/**
 * Class which always returns true on long click event
 * Thus making the WebView down which this listener is attached
 * Not long clickable
 */

public final class WebBrowserLongClickBlocker implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // Consuming the event stops the default long-press menu and selection.
        return true;
    }
}
