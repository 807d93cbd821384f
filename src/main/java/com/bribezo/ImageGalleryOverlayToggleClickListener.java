/*
 * Switches the gallery's horizontal scroll view between GONE and VISIBLE; on showing it, it also
 * stores the current time in lastTouchTime and then calls hideThumbnails.
 */
package com.bribezo;

import android.view.View;

public final class ImageGalleryOverlayToggleClickListener implements View.OnClickListener {
    public final ImageGallery.ImagePagerAdapter host;

    public ImageGalleryOverlayToggleClickListener(ImageGallery.ImagePagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (host.gallery.horizontalScrollView.getVisibility() == View.GONE) {
            host.gallery.horizontalScrollView.setVisibility(View.VISIBLE);
            host.gallery.lastTouchTime = System.currentTimeMillis();
            host.gallery.hideThumbnails();
        } else {
            // VISIBLE and INVISIBLE both fall through to this branch, so either becomes GONE.
            host.gallery.horizontalScrollView.setVisibility(View.GONE);
        }
    }
}
