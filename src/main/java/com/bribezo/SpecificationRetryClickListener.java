/*
 * On click, shows the progress bar, hides the no-connection view and starts a new SpecsFetchTask
 * on the thread pool for the phone of the old task.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class SpecificationRetryClickListener implements View.OnClickListener {
    public final Specification.SpecsFetchTask host;

    public SpecificationRetryClickListener(Specification.SpecsFetchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.specification.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.specification.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // phoneId is read from the old task, so the retry fetches the same phone.
        host.specification.new SpecsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, host.phoneId);
    }
}
