/*
 * On click, opens the ManageSubscription screen through an explicit intent started from the host's
 * activity.
 */
package com.bribezo;

import android.content.Intent;
import android.view.View;

public final class ManageSubscriptionClickListener implements View.OnClickListener {
    public final AskUs.AskUsHost host;

    public ManageSubscriptionClickListener(AskUs.AskUsHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.activity, ManageSubscription.class);
        host.activity.startActivity(intent);
    }
}
