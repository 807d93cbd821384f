/*
 * On click, shows the progress bar, hides the no-connection view and starts a new DealsFetchTask
 * on the thread pool with one empty string argument.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class DealsListRetryClickListener implements View.OnClickListener {
    public final DealsList.DealsFetchTask host;

    public DealsListRetryClickListener(DealsList.DealsFetchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.dealsList.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.dealsList.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // A new task instance is required because an AsyncTask can be executed only once.
        host.dealsList.new DealsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }
}
