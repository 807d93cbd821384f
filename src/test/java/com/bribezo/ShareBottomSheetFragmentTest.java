/*
 * Drives the share sheet of NewsList under Robolectric: each test builds the activity, taps the
 * floating button to show the sheet, taps one target in the sheet's dialog and checks the intent
 * that was started. The first test checks the plain-text send. The second turns on activity
 * checking and registers only a store entry for the WhatsApp market link, then expects Facebook
 * and Twitter to carry a web url extra and WhatsApp to open that market link.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareBottomSheetFragmentTest extends AppTestSupport {

    /**
     * Set by open(), and tap() reads it, so each test must call open() first.
     */
    private NewsList list;

    /** Opens the sheet from the news list's share button and taps one target. */
    private Intent tap(int target) {
        list.findViewById(R.id.fab).performClick();
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag can
        // find the sheet under its "share" tag.
        shadowOf(Looper.getMainLooper()).idle();
        ShareBottomSheetFragment sheet =
                (ShareBottomSheetFragment) list.getSupportFragmentManager().findFragmentByTag("share");
        sheet.getDialog().findViewById(target).performClick();
        // Runs the click's posted work before the started intent is read; getNextStartedActivity
        // also removes that intent from the queue, so each later tap sees only its own.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(list).getNextStartedActivity();
    }

    private void open() {
        list = Robolectric.buildActivity(NewsList.class).setup().get();
        idle();
    }

    @Test
    public void moreSendsThePlainTextWithTheUrl() {
        open();
        Intent sent = tap(R.id.viewMore);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Mobile news - https://www.mobilenews.example/news/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingAppsFallBackToTheWebAndTheStore() {
        open();
        // With checking on, an intent that no activity resolves cannot be started, so the market
        // link is made to resolve to a store entry below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        assertEquals("https://www.facebook.com/sharer.php?u=https%3A%2F%2Fwww.mobilenews.example%2Fnews%2F",
                tap(R.id.viewFacebook).getStringExtra("url"));
        assertEquals("https://twitter.com/intent/tweet?text=Mobile+news&url=https%3A%2F%2Fwww.mobilenews.example%2Fnews%2F&via=BribeZo",
                tap(R.id.viewTwitter).getStringExtra("url"));
        assertEquals(market.getData(), tap(R.id.viewWhatsApp).getData());
    }
}
