/*
 * Acts on broadcasts that carry a link as intent data and an action word in the "type" extra.
 * "copy" puts the link on the clipboard and shows a short toast, and "share" starts a plain-text
 * send activity with it.
 */
package com.bribezo;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CustomTabsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String type = intent.getStringExtra("type");

            Uri dataUri = intent.getData();

            // The match ignores case, so "COPY" or "Share" also select a branch. Any other type,
            // or none, does nothing.
            if(type != null && type.compareToIgnoreCase("copy") == 0) {

                if(dataUri != null) {
                    ClipboardManager mgr = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    mgr.setPrimaryClip(ClipData.newUri(null, dataUri.toString(), dataUri));

                    Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show();
                }
            }
            else if(type != null && type.compareToIgnoreCase("share") == 0) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // With no data URI, toString throws here and the catch below ends the call before
                // any activity starts.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataUri.toString());
                // A receiver's context has no activity task of its own, so starting an activity
                // from it needs this flag.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sharingIntent);
            }
        }
        catch (Exception ex) { ex.toString(); }
    }
}
