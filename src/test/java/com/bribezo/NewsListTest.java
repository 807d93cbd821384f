/*
 * Checks the NewsList activity against the stub server. launch starts it with an intent and waits
 * until its adapter holds an expected number of rows; the tests then read item titles, the toolbar
 * title and the views. The cases are plain paging with more rows on scroll, an author's list
 * topped by a card with social links, and a list opened from a home menu item while the server is
 * stopped, followed by a retry once the server is back.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class NewsListTest extends AppTestSupport {

    /** Launches the list and waits until it holds the given number of rows. */
    private static NewsList launch(Intent intent, int rows) {
        NewsList list = Robolectric.buildActivity(NewsList.class, intent).setup().get();
        // The wait is on the adapter's row count, so it holds until the load has finished however
        // long the server takes.
        waitUntil(() -> list.adapter.getItemCount() == rows);
        idle();
        return list;
    }

    @Test
    public void loadsPageOneThenPageTwoAndMoreOnScroll() {
        // Page 1 does not reach past the prefetch rows once laid out, so page 2 follows.
        NewsList list = launch(new Intent(), 8);
        RecyclerView view = list.findViewById(R.id.recycler_view);
        assertEquals("News", list.getTitle().toString());
        assertEquals("Pebble Two 5G launched with a 120 Hz screen", list.adapter.items.get(0).title);
        assertEquals("Orbit X1 launched in India", list.adapter.items.get(4).title);
        assertEquals(View.GONE, list.findViewById(R.id.progressBarContainer).getVisibility());

        // Scrolling far past the end asks for the next page, which takes the count from 8 to 12.
        view.scrollBy(0, 100000);
        waitUntil(() -> list.adapter.getItemCount() == 12);
        assertEquals("Nova Lite review", list.adapter.items.get(11).title);
    }

    @Test
    public void authorListShowsTheAuthorCardWithItsLinks() {
        // The 1 + 5 rows are one author card followed by five news rows, which is why
        // getChildAt(0) is the card.
        NewsList list = launch(new Intent().putExtra("author", "1"), 1 + 5);
        RecyclerView view = list.findViewById(R.id.recycler_view);
        assertEquals("News by Asha Rao", list.getTitle().toString());
        View card = view.getChildAt(0);
        assertEquals("Asha Rao", ((TextView) card.findViewById(R.id.author_name)).getText().toString());
        assertEquals("Senior Editor", ((TextView) card.findViewById(R.id.author_position)).getText().toString());
        card.findViewById(R.id.social_twitter).performClick();
        // The social link opens in the app's WebBrowser with the profile URL as its url extra.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());
        assertEquals("https://twitter.com/asha_example", started.getStringExtra("url"));
    }

    @Test
    public void typeMenuItemOpensItsTitledListAndRetryLoadsAfterAFailure() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(home).clickMenuItem(R.id.action_full_review);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Stopping the server before the launch makes the first load fail; the finally restarts it
        // even if launch throws, so the retry and later tests have a server.
        StubServer.stop();
        NewsList list;
        try {
            // A count of 0 is expected because the load failed.
            list = launch(started, 0);
        } finally {
            StubServer.ensureStarted();
        }
        assertEquals("Full Review", list.getTitle().toString());
        View retry = list.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(0, list.adapter.getItemCount());

        // The retry loads again now that the server runs, which yields the two Full Review rows.
        retry.performClick();
        waitUntil(() -> list.adapter.getItemCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.progressBarContainer).getVisibility());
        assertTrue(list.adapter.items.get(0).title.startsWith("Nova Max Pro review"));
    }
}
