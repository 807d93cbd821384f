/*
 * Follows a deal from the deals list to its detail screen, and checks the screen, its cache and
 * its retry path. Deal 3 is cached in GenericCacheDatabase under 2000000003, and the failed deal
 * 99 is looked up under 2000000099. Stored JSON is encrypted, so each direct read or write here
 * goes through Specification.decrypt or Specification.encrypt. The cache test first stops the
 * server to prove a second open reads only the cache. It then writes back an older copy to prove
 * that the server's newer date_modified replaces it.
 */
package com.bribezo;

import static com.bribezo.DealsListTest.home;
import static com.bribezo.DealsListTest.indexed;
import static com.bribezo.DealsListTest.open;
import static com.bribezo.DealsListTest.row;
import static com.bribezo.DealsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.feed.GenericCacheDatabase;
import app.feed.UrlClickableSpan;
import stubserver.StubServer;

public class DealsTest extends AppTestSupport {

    /**
     * The cache key for deal 3's entry.
     */
    private static final int KEY = 2000000003;

    /** Taps the list's second row (deal 3 outside India) and opens the deal it starts. */
    private static Deals openDeal(DealsList list) {
        // Outside India, the second row is deal 3. open then launches the Deals intent that this
        // tap started.
        row(list, R.id.recycler_view, 1).performClick();
        return open(list, Deals.class).get();
    }

    @Test
    public void dealShowsPricesAndPhonesAndIsThenServedFromTheCacheUntilUpdated() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_deals);
        DealsList list = open(home, DealsList.class).get();
        Deals deal = openDeal(list);

        assertEquals("Orbit X1 flash sale", deal.titleView.getText().toString());
        // The description is linkified with exactly one UrlClickableSpan.
        assertEquals(1, ((Spanned) deal.descView.getText()).getSpans(0, deal.descView.length(), UrlClickableSpan.class).length);
        // start and end come in seconds: the deal runs until 2040, so it is hot
        assertEquals("Hot", deal.tagTextView.getText().toString());
        assertTrue(deal.timeLeftView.getText().toString().startsWith("Ends in "));
        ViewGroup prices = deal.findViewById(R.id.buyNowContainer);
        // There are three store rows, and each opens its own link.
        assertEquals(3, prices.getChildCount());
        assertEquals("Orbit X1 12/256 - Rs. 34,999", text(prices.getChildAt(0), R.id.storeSubTitle));
        // Tapping the third row fires a VIEW intent for that store's URL.
        prices.getChildAt(2).performClick();
        Intent store = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://www.snapdeal.example/orbit-x1-mini", store.getDataString());
        assertEquals(2, deal.relatedPhonesAdapter.getItemCount());
        // The second related phone, id 2506, opens its Specification screen.
        row(deal, R.id.rvRelatedPhones, 1).performClick();
        Intent phone = shadowOf(deal).getNextStartedActivity();
        assertEquals(Specification.class.getName(), phone.getComponent().getClassName());
        assertEquals(2506, phone.getIntExtra("phone_id", 0));
        assertEquals(3, deal.trendingNewsAdapter.getItemCount());
        assertTrue(indexed("https://www.catalog.example/deals/3"));

        // A second open needs no server.
        GenericCacheDatabase db = GenericCacheDatabase.getInstance(deal);
        // Keeps the stored, encrypted JSON so an older copy can be built from it later.
        String cached = db.loadEntry(KEY).getJSONData();
        // With the server down, this open must be served entirely from the cache.
        StubServer.stop();
        try {
            deal = openDeal(list);
        } finally {
            StubServer.ensureStarted();
        }
        assertEquals("Orbit X1 flash sale", deal.titleView.getText().toString());
        assertEquals(3, ((ViewGroup) deal.findViewById(R.id.buyNowContainer)).getChildCount());

        // A copy older than the server's date_modified is replaced and shown.
        JSONObject old = new JSONObject(Specification.decrypt(cached));
        // A date_modified of "1" makes the cached copy older than the server's. The changed title
        // shows which copy reaches the screen.
        old.getJSONObject("deal").put("title", "Old title").put("date_modified", "1");
        // Deletes first so that only the older copy is stored under KEY.
        db.deleteEntry(KEY);
        db.saveEntry(new CacheObject(KEY, Specification.encrypt(old.toString())));
        deal = openDeal(list);
        assertEquals("Orbit X1 flash sale", deal.titleView.getText().toString());
        // The cache now holds the server's copy, whose date_modified is 1750000000.
        assertEquals("1750000000", new JSONObject(Specification.decrypt(db.loadEntry(KEY).getJSONData()))
                .getJSONObject("deal").getString("date_modified"));
        assertTrue(indexed("https://www.catalog.example/deals/3"));
    }

    @Test
    public void failedFetchesShowRetryAndRetryLoadsTheListAndTheDeal() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_deals);
        // The server is down while the list opens, so its first page fails.
        StubServer.stop();
        DealsList list;
        try {
            list = open(home, DealsList.class).get();
        } finally {
            StubServer.ensureStarted();
        }
        View retry = list.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        idle();
        // After the retry, the spinner is hidden and four deals are shown.
        assertEquals(View.GONE, list.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals(4, list.adapter.getItemCount());

        // The server is down again, now only for the deal's own fetch.
        StubServer.stop();
        Deals deal;
        try {
            deal = openDeal(list);
        } finally {
            StubServer.ensureStarted();
        }
        retry = deal.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        idle();
        assertEquals(View.GONE, deal.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals("Orbit X1 flash sale", deal.titleView.getText().toString());
    }

    @Test
    public void failedReplyIsNotCachedSoTheNextOpenAsksTheServerAgain() {
        // The stub server does not serve deal 99, so this load fails.
        Deals deal = Robolectric.buildActivity(Deals.class, new Intent().putExtra("deal_id", 99)).setup().get();
        idle();
        assertEquals(View.VISIBLE, deal.findViewById(R.id.noConnection).getVisibility());
        // Nothing is stored for the failed reply, so the next open has to ask the server again.
        assertNull(GenericCacheDatabase.getInstance(deal).loadEntry(2000000099));
    }
}
