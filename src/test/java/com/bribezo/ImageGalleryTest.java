/*
 * Checks the phone image gallery. It builds one ViewPager page and one thumbnail per image, and a
 * thumbnail tap turns the page and moves the blue border. A tap on the image toggles the thumbnail
 * strip, which also hides when the image is zoomed or when touches stop. Every test launches with
 * phone 2500. The failure test stops the stub server inside try/finally so it is restarted
 * whatever happens.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

public class ImageGalleryTest extends AppTestSupport {

    private static ImageGallery launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGallery.class).putExtra("phone_id", 2500);
        ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
        idle();
        return gallery;
    }

    /**
     * Returns the resource id that the thumbnail's background drawable was inflated from. This
     * tells the blue selected border apart from the grey one.
     */
    private static int border(View thumbnail) {
        return shadowOf(thumbnail.getBackground()).getCreatedFromResId();
    }

    @Test
    public void buildsAPageAndAThumbnailPerImageAndAThumbnailTapTurnsThePage() {
        ImageGallery gallery = launch();

        assertEquals("Nova Star 5G", gallery.getTitle().toString());
        assertEquals(4, gallery.viewPager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) gallery.findViewById(R.id.thumbnailContainer)).getChildCount());

        gallery.thumbnails[2].performClick();
        assertEquals(2, gallery.viewPager.getCurrentItem());
        assertEquals(R.drawable.border_blue, border(gallery.thumbnails[2]));
        assertEquals(R.drawable.border_grey, border(gallery.thumbnails[0]));
    }

    @Test
    public void aTapTogglesTheStripWhichHidesWhenIdleOrZoomed() {
        ImageGallery gallery = launch();
        // The pager must be measured and laid out before it has page views to read the image from.
        gallery.viewPager.measure(0, 0);
        gallery.viewPager.layout(0, 0, 720, 1000);
        TouchImageView image = gallery.viewPager.getChildAt(0).findViewById(R.id.img);
        View strip = gallery.horizontalScrollView;

        image.performClick();
        assertEquals(View.GONE, strip.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Zooming the image hides the strip without any tap.
        image.setZoom(2f);
        assertEquals(View.GONE, strip.getVisibility());

        // Shown again by hand, so that only the idle check can hide it next.
        strip.setVisibility(View.VISIBLE);
        // The last touch is backdated by six seconds, then three seconds of the main looper's
        // queued work are run. This lets the idle check see no recent touch and hide the strip.
        gallery.lastTouchTime = System.currentTimeMillis() - 6000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void failedFetchShowsRetryAndRetryLoads() throws Exception {
        StubServer.stop();
        ImageGallery gallery;
        try {
            gallery = launch();
        } finally {
            StubServer.ensureStarted();
        }
        View retry = gallery.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        idle();

        assertEquals(View.GONE, gallery.findViewById(R.id.progressBarContainer).getVisibility());
        // Four images, the same as a first load that succeeds.
        assertEquals(4, gallery.viewPager.getAdapter().getCount());
    }
}
