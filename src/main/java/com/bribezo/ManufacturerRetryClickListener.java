/*
 * On click, shows the progress bar, hides the no-connection view and reruns the phone list load
 * for the manufacturer's manufacturerId in a new PhoneListTask on the thread pool.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class ManufacturerRetryClickListener implements View.OnClickListener {
    public final Manufacturer.PhoneListTask host;

    public ManufacturerRetryClickListener(Manufacturer.PhoneListTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.manufacturer.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.manufacturer.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // The id goes in as a one-element Integer array, matching the task's varargs parameters.
        host.manufacturer.new PhoneListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{host.manufacturer.manufacturerId});
    }
}
