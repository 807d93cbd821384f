/*
 * Turns an incoming intent into a view request. Whether the intent arrives at onCreate or
 * onNewIntent, its "url" string extra is parsed into a URI and sent out as an ACTION_VIEW intent,
 * and the activity then finishes without showing a screen of its own.
 */
package co.valvotia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class NotificationHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openUrl(this, this.getIntent());
        // Finishing right after the hand-off keeps this activity off the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        openUrl(this, intent);
        finish();
    }

    public void openUrl(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        Intent it = new Intent(Intent.ACTION_VIEW);

        // CLEAR_TOP together with SINGLE_TOP makes a running instance of the handling activity
        // receive the intent instead of stacking a new copy.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setData(Uri.parse(url));
        context.startActivity(it);
    }
}
