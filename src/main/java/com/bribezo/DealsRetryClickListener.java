/*
 * On click, shows the progress bar, hides the no-connection view and runs a new DealFetchTask,
 * constructed with false, on the thread pool with one empty string.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class DealsRetryClickListener implements View.OnClickListener {
    public final Deals.DealFetchTask host;

    public DealsRetryClickListener(Deals.DealFetchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.deals.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.deals.findViewById(R.id.noConnection).setVisibility(View.GONE);
        host.deals.new DealFetchTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }
}
