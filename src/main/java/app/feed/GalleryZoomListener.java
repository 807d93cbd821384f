/*
 * Zoom callback for one gallery image that hides the owning gallery's horizontal strip as soon as
 * the image leaves its unzoomed scale.
 */
package app.feed;

import android.view.View;

import com.bribezo.ImageGallery;
import com.bribezo.TouchImageView;

public final class GalleryZoomListener implements TouchImageView.OnZoomChangedListener {
	public final ImageGallery.ImagePagerAdapter owner;
    public final TouchImageView imageView;
	
	public GalleryZoomListener(ImageGallery.ImagePagerAdapter owner, TouchImageView imageView) {
		this.owner = owner;
        this.imageView = imageView;
	}
	
	@Override
	public void onZoomChanged() {
	    // hide the gallery overlay while the image is zoomed
	    if (this.imageView.currentZoom != 1.0f) {
	        // Any zoom other than exactly 1.0f hides the strip, and this listener never makes it
	        // visible again.
	        ImageGallery gallery = this.owner.gallery;
	        if (gallery.horizontalScrollView.getVisibility() == View.VISIBLE) {
	            gallery.horizontalScrollView.setVisibility(View.GONE);
	        }
	    }
	}
}
