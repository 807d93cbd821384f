/*
 * Does nothing on click; an AlertDialog button using it just closes the dialog.
 */
package com.bribezo;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
