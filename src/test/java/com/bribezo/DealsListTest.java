/*
 * Covers the deals list screen, reached from the home menu. It also holds the shared helpers that
 * DealsTest and ManufacturerTest import: building the home, opening the screen an activity last
 * started, laying out a list to read a row, reading text, and checking app indexing. The India
 * case sets the SIM country before the home is built, and the @After hook resets the static
 * MainActivity.isIndiaLocale. That reset stops the India setting from leaking into later tests.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class DealsListTest extends AppTestSupport {

    @After
    public void leaveIndia() {
        // isIndiaLocale is static, so without this reset the India setting would carry over into
        // later tests in the same JVM.
        MainActivity.isIndiaLocale = false;
    }

    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Launches the screen that the given one started last, and lets it load. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Takes the most recently started intent off the shadow's record. It must therefore be
        // called right after the tap or menu click that started the wanted screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early when the tap started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Lays the list out tall enough for all its rows (which runs its scroll listener). */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // An exact size of 720 by 8000 pixels gives the RecyclerView room to bind every row at
        // once. getChildAt then matches the adapter position, which holds only while every row
        // fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean indexed(String url) {
        // Walks the actions that started() returns and compares each action's object URL as text.
        // String.valueOf turns a null URL into "null" instead of throwing.
        for (Action action : AppIndex.AppIndexApi.started()) {
            if (url.equals(String.valueOf(action.object.url))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listShowsPagesOfDealsUntilTheLastAndOpensSearchShareAndADeal() {
        // Setting the SIM country to "in" sends this launch down the India path, for which the
        // stub serves six deals.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_deals);
        ActivityController<DealsList> controller = open(home, DealsList.class);
        DealsList list = controller.get();

        // India gets all 6 deals: page 1 laid out runs the scroll listener, which fetches page 2,
        // the last one; no more pages are fetched after it.
        for (int i = 0; i < 2; i++) {
            row(list, R.id.recycler_view, 0);
            idle();
            assertEquals(6, list.adapter.getItemCount());
        }
        assertTrue(list.lastPage);

        // The first four rows show one tag each, in this order.
        String[] tags = {"Upcoming", "Ongoing", "Hot", "Expired"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], text(row(list, R.id.recycler_view, i), R.id.dealTagText));
        }
        View hot = row(list, R.id.recycler_view, 2);
        assertEquals("Orbit X1 flash sale", text(hot, R.id.dealTitle));
        assertFalse(text(hot, R.id.dealDate).isEmpty());
        assertTrue(text(hot, R.id.dealTimeLeft).startsWith("Ends in "));
        // The upcoming row hides the time left, while the hot row shows "Ends in".
        assertEquals(View.GONE, row(list, R.id.recycler_view, 0).findViewById(R.id.dealTimeLeft).getVisibility());
        assertTrue(indexed("https://www.catalog.example/deals/"));

        hot.performClick();
        // The hot row at position 2 is deal 3, and its id travels as the deal_id extra.
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("deal_id", 0));
        shadowOf(list).clickMenuItem(R.id.search);
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        // Search opened from the deals list starts on tab 0.
        assertEquals(0, search.getIntExtra("tab_index", -1));
        list.findViewById(R.id.fab).performClick();
        idle();
        // The fab shows a dialog fragment tagged "share".
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("share"));

        // Stopping the screen ends its app-index action, so the deals URL is no longer listed as
        // started.
        controller.pause().stop();
        assertFalse(indexed("https://www.catalog.example/deals/"));
    }

    @Test
    public void firstPageThatDoesNotDecryptShowsRetry() {
        // A raw reply that is not the expected payload makes the first page fail to decrypt.
        // Passing null afterwards, in finally, restores the normal answer for the other tests.
        StubServer.answerRaw("app.catalog.example/phone-deals.php", "Service unavailable");
        DealsList list;
        try {
            list = Robolectric.buildActivity(DealsList.class).setup().get();
            idle();
        } finally {
            StubServer.answerRaw("app.catalog.example/phone-deals.php", null);
        }
        View retry = list.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        idle();
        // Outside India, the retry loads four deals.
        assertEquals(4, list.adapter.getItemCount());
    }
}
