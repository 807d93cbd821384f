/*
 * On click, shows the progress bar, hides the no-connection view and starts a new ImagesFetchTask
 * for the gallery's phoneId on the thread pool.
 */
package com.bribezo;

import android.os.AsyncTask;
import android.view.View;

public final class ImageGalleryRetryClickListener implements View.OnClickListener {
    public final ImageGallery.ImagesFetchTask host;

    public ImageGalleryRetryClickListener(ImageGallery.ImagesFetchTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.gallery.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        host.gallery.findViewById(R.id.noConnection).setVisibility(View.GONE);
        // A fresh task is needed because an AsyncTask instance can run only once.
        host.gallery.new ImagesFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, host.gallery.phoneId);
    }
}
