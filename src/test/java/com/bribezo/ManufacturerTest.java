/*
 * Walks from the home menu to the brands list, then to one brand's phones and on to a phone's
 * specification, and also checks the brands cache and retry. The same Manufacturer activity shows
 * both lists. Opened from the menu it lists brands, and opened from a brand tap it lists that
 * brand's phones. The cache test writes an encrypted one-brand reply with a chosen age under
 * BRANDS_CACHE_KEY. The count shown then tells whether the cache or the server answered.
 */
package com.bribezo;

import static com.bribezo.DealsListTest.home;
import static com.bribezo.DealsListTest.open;
import static com.bribezo.DealsListTest.row;
import static com.bribezo.DealsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.feed.GenericCacheDatabase;
import stubserver.StubServer;

public class ManufacturerTest extends AppTestSupport {

    @Test
    public void brandsThenABrandsPhones() {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_brands);
        Manufacturer brands = open(home, Manufacturer.class).get();
        assertEquals("Brands", brands.getTitle().toString());
        // The stub server has four brands, and the first row is Nova.
        assertEquals(4, brands.brandAdapter.getItemCount());
        View nova = row(brands, R.id.recycler_view, 0);
        assertEquals("Nova", text(nova, R.id.nav_manufacturerName));

        nova.performClick();
        Manufacturer phones = open(brands, Manufacturer.class).get();
        assertEquals("Nova Phones", phones.getTitle().toString());
        // Nova has three phones, and the first is id 2502.
        assertEquals(3, phones.phoneAdapter.getItemCount());
        row(phones, R.id.recycler_view, 0).performClick();
        Intent spec = shadowOf(phones).getNextStartedActivity();
        assertEquals(Specification.class.getName(), spec.getComponent().getClassName());
        assertEquals(2502, spec.getIntExtra("phone_id", 0));
    }

    @Test
    public void cachedBrandsAreShownUntilAWeekOld() throws Exception {
        MainActivity home = home();
        GenericCacheDatabase db = GenericCacheDatabase.getInstance(home);
        // A minimal success reply with the index fields and one brand, so a count of 1 can only
        // come from this cache entry.
        String one = new JSONObject().put("success", true).put("app_index_url", "u").put("app_index_title", "t")
                .put("app_index_desc", "d").put("result", new JSONArray().put(new JSONObject()
                        .put("manufacturer_id", 9).put("manufacturer_name", "Old").put("manufacturer_image", "old")))
                .toString();
        // One day in milliseconds, as a long to match the timestamp arithmetic.
        long day = 24 * 60 * 60 * 1000L;
        int[] counts = new int[2];
        for (int i = 0; i < 2; i++) {
            db.deleteEntry(MainActivity.BRANDS_CACHE_KEY);
            // The entry is six days old in the first round and eight in the second, so the two
            // rounds fall on either side of one week.
            db.saveEntry(new CacheObject(MainActivity.BRANDS_CACHE_KEY, Specification.encrypt(one),
                    System.currentTimeMillis() - (i == 0 ? 6 : 8) * day));
            shadowOf(home).clickMenuItem(R.id.action_brands);
            counts[i] = open(home, Manufacturer.class).get().brandAdapter.getItemCount();
        }
        // The six-day copy is shown from the cache, while the eight-day copy is fetched again,
        // giving the server's four brands.
        assertEquals(1, counts[0]);
        assertEquals(4, counts[1]);
    }

    @Test
    public void failedFetchShowsRetryAndRetryLoadsTheBrands() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_brands);
        // The server is down while the brands screen opens, so its first fetch fails.
        StubServer.stop();
        Manufacturer brands;
        try {
            brands = open(home, Manufacturer.class).get();
        } finally {
            StubServer.ensureStarted();
        }
        View retry = brands.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        idle();
        assertEquals(View.GONE, brands.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals(4, brands.brandAdapter.getItemCount());
    }
}
