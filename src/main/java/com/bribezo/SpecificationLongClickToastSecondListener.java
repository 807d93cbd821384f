/*
 * On long press, displays the stored text in a Toast.LENGTH_LONG toast on the host's
 * specification.
 */
package com.bribezo;

import android.view.View;
import android.widget.Toast;

public final class SpecificationLongClickToastSecondListener implements View.OnLongClickListener {
    public final Specification.SpecsFetchTask host;
    public final String text;

    public SpecificationLongClickToastSecondListener(Specification.SpecsFetchTask host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(host.specification, text, Toast.LENGTH_LONG).show();
        // Returning true consumes the event, so no regular click follows the long press.
        return true;
    }
}
