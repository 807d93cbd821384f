/*
 * Toggles the gallery's horizontal scroll view: if it is GONE, it is shown, the current time goes
 * into lastTouchTime and hideThumbnails is called; otherwise it is hidden.
 */
package com.bribezo;

import android.view.View;

public final class ImageGalleryInfoToggleClickListener implements View.OnClickListener {
    public final ImageGallery.ImagePagerAdapter host;

    public ImageGalleryInfoToggleClickListener(ImageGallery.ImagePagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (host.gallery.horizontalScrollView.getVisibility() == View.GONE) {
            host.gallery.horizontalScrollView.setVisibility(View.VISIBLE);
            host.gallery.lastTouchTime = System.currentTimeMillis();
            host.gallery.hideThumbnails();
        } else {
            // Any state other than GONE, INVISIBLE included, ends up here and becomes GONE.
            host.gallery.horizontalScrollView.setVisibility(View.GONE);
        }
    }
}
