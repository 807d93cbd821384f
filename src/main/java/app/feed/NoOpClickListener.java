/*
 * Dialog button listener that does nothing, so the button only closes the dialog.
 */
package app.feed;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
    }
}
