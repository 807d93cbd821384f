/*
 * On click, shows the progress bar and hides the no-connection view inside the phone search
 * fragment's root view, then restarts that fragment's search.
 */
package com.bribezo;

import android.view.View;

public final class SearchEndRetryClickListener implements View.OnClickListener {
    public final Search.PhoneSearchFragment.PhoneSearchTask host;

    public SearchEndRetryClickListener(Search.PhoneSearchFragment.PhoneSearchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.fragment.rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.fragment.rootView.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // The query is the static Search.lastQuery, shared across Search, not a value held by this
        // task.
        host.fragment.startSearch(Search.lastQuery);
    }
}
