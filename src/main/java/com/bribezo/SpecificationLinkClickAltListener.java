/*
 * On click, passes the host's specification and the stored text to MainActivity.openInBrowser.
 */
package com.bribezo;

import android.view.View;

public final class SpecificationLinkClickAltListener implements View.OnClickListener {
    public final Specification.SpecsFetchTask host;
    public final String text;

    public SpecificationLinkClickAltListener(Specification.SpecsFetchTask host, String text) {
        this.host = host;
        // Fixed at construction, so each different text needs its own listener.
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        MainActivity.openInBrowser(host.specification, text);
    }
}
