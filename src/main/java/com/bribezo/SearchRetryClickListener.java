/*
 * On click, shows the progress bar and hides the no-connection view in the news search fragment's
 * root view, then restarts its search.
 */
package com.bribezo;

import android.view.View;

public final class SearchRetryClickListener implements View.OnClickListener {
    public final Search.NewsSearchFragment.NewsSearchTask host;

    public SearchRetryClickListener(Search.NewsSearchFragment.NewsSearchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.fragment.rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.fragment.rootView.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // Retries with the static Search.lastQuery, whatever query was stored there last.
        host.fragment.startSearch(Search.lastQuery);
    }
}
