package com.bribezo;

import android.view.View;

public final class ImageGalleryOverlayToggleClickListener implements View.OnClickListener {
    public final ImageGallery.ImagePagerAdapter host;

    public ImageGalleryOverlayToggleClickListener(ImageGallery.ImagePagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Same toggle as the info button: reveal thumbnails and restart the hide countdown, or
        // hide them at once.
        if (host.gallery.thumbnailScroll.getVisibility() == View.GONE) {
            host.gallery.thumbnailScroll.setVisibility(View.VISIBLE);
            host.gallery.lastTouchTime = System.currentTimeMillis();
            host.gallery.hideThumbnails();
        } else {
            host.gallery.thumbnailScroll.setVisibility(View.GONE);
        }
    }
}
