/*
 * On click, shows the progress bar, hides the no-connection view and starts a new NewsListLoader
 * on the thread pool for the list's current newsType.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class NewsListRetryClickListener implements View.OnClickListener {
    public final NewsList.NewsListLoader host;

    public NewsListRetryClickListener(NewsList.NewsListLoader host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.newsList.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.newsList.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // A new loader is built since one AsyncTask instance cannot be executed twice.
        host.newsList.new NewsListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, host.newsList.newsType);
    }
}
