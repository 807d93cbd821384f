/*
 * Takes no action when the dialog it is set on is dismissed.
 */
package com.bribezo;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
