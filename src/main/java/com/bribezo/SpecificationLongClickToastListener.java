/*
 * On long press, shows the text given at construction as a long toast, using the host's
 * specification.
 */
package com.bribezo;

import android.view.View;
import android.widget.Toast;

public final class SpecificationLongClickToastListener implements View.OnLongClickListener {
    public final Specification.SpecsFetchTask host;
    public final String text;

    public SpecificationLongClickToastListener(Specification.SpecsFetchTask host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(host.specification, text, Toast.LENGTH_LONG).show();
        // True marks the long press as handled, so the view does not also fire a normal click.
        return true;
    }
}
