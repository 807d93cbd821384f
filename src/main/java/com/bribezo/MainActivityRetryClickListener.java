/*
 * On click, shows the progress bar, hides the no-connection view and starts a new HomeDataTask on
 * the thread pool with the argument "news".
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class MainActivityRetryClickListener implements View.OnClickListener {
    public final MainActivity.HomeDataTask host;

    public MainActivityRetryClickListener(MainActivity.HomeDataTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.activity.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // Built anew because a finished or failed AsyncTask cannot be executed again.
        host.activity.new HomeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "news");
    }
}
