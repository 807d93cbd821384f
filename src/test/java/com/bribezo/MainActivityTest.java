/*
 * Exercises the home screen in four ways. It checks the lists filled from the stub server and the
 * retry after an unreachable server. It checks how URLs are routed to news screens, a Custom Tab
 * or the in-app browser, and what tapping video notifications starts. launch builds the activity
 * with a given intent, then idles so background loads finish. The home also stores the phones for
 * search in GenericCacheDatabase under SEARCH_CACHE_KEY, which the first test reads as a JSON
 * array of arrays.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.feed.Article;
import app.feed.GenericCacheDatabase;
import app.feed.NotificationAdapter;
import stubserver.StubServer;

public class MainActivityTest extends AppTestSupport {

    /**
     * Building MainActivity through Robolectric runs it up to resumed, and idle then drains the
     * queued work.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the item count of the adapter on the RecyclerView with the given id.
     */
    private static int count(MainActivity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void homeShowsTheServersListsAndKeepsThePhonesForSearch() throws Exception {
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertEquals(View.GONE, activity.findViewById(R.id.progressBarContainer).getVisibility());
        // Recent news holds 10 items, and the static recentNews list has the same first title.
        assertEquals(10, count(activity, R.id.rvRecentNews));
        assertEquals("Pebble Two 5G launched with a 120 Hz screen", MainActivity.recentNews.get(0).title);
        assertTrue(count(activity, R.id.rvTrendingNews) > 0);
        // The intro pager has one page per trending news item.
        assertEquals(MainActivity.trendingNews.size(), activity.introPager.getAdapter().getCount());
        assertEquals(6, count(activity, R.id.rvNewPhones));
        assertEquals(5, count(activity, R.id.rvVideos));
        RecyclerView news = activity.findViewById(R.id.rvRecentNews);
        // Measuring and laying out the list builds its row views, so the first title is read from
        // the screen and not just from the data.
        news.measure(0, 0);
        news.layout(0, 0, 720, 4000);
        assertEquals("Pebble Two 5G launched with a 120 Hz screen",
                ((TextView) news.getChildAt(0).findViewById(R.id.newsTitle)).getText().toString());

        // The search entry is read as plain JSON with no decrypt step, unlike the deal and brand
        // caches.
        JSONArray phones = new JSONArray(GenericCacheDatabase.getInstance(activity)
                .loadEntry(MainActivity.SEARCH_CACHE_KEY).getJSONData());
        // Ten phones, each stored as an array of three values.
        assertEquals(10, phones.length());
        assertEquals(3, phones.getJSONArray(0).length());
    }

    @Test
    public void unreachableServerShowsRetryAndRetryLoadsTheHome() throws Exception {
        StubServer.stop();
        MainActivity activity;
        try {
            activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        } finally {
            StubServer.ensureStarted();
        }
        View retry = activity.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Nothing is listed while the load has failed.
        assertEquals(0, count(activity, R.id.rvRecentNews));

        retry.performClick();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals(10, count(activity, R.id.rvRecentNews));
    }

    @Test
    public void linksOpenNewsInTheAppAndOtherPagesInACustomTab() {
        // A VIEW intent whose URL is a news article makes the home start News, with that URL in
        // the "url" extra.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.mobilenews.example/2025/07/pebble-two-5g-launched/"),
                RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(News.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.mobilenews.example/2025/07/pebble-two-5g-launched/", started.getStringExtra("url"));

        // An author page opens NewsList, with the author's number from the path ("2") as the
        // extra.
        MainActivity.handleUrl(activity, "https://www.mobilenews.example/author/2/", true);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsList.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("author"));

        // Another URL passed with true opens in a Custom Tab, whose intent carries the session
        // extra.
        MainActivity.handleUrl(activity, "https://shop.example/phone", true);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://shop.example/phone", started.getDataString());
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"));

        // Passed with false, the same URL opens in WebBrowser instead.
        MainActivity.handleUrl(activity, "https://shop.example/phone", false);
        assertEquals(WebBrowser.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoNotificationTapsOpenThePlayerAndSurviveALinkWithoutHost() {
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ArrayList<Article> items = new ArrayList<>();
        // The first item links to a YouTube watch URL, and the second to a bare path with no host.
        items.add(new Article(1, "video", "Pebble Two hands-on", "https://www.youtube.com/watch?v=abc123", null, 0, false));
        items.add(new Article(2, "video", "Hands-on", "/videos/12", null, 0, false));
        // Clears the intents started while the home loaded, so only the two taps below are left to
        // read.
        shadowOf(activity).clearNextStartedActivities();
        NotificationAdapter adapter = new NotificationAdapter(activity, items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (int position = 0; position < 2; position++) {
            // Binds each row by hand on a detached RecyclerView, so no layout pass is needed
            // before clicking it.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, position);
            row.itemView.performClick();
        }

        // getNextStartedActivity returns the most recent start first. So the hostless link's
        // intent, carrying the bare path as data, comes out before the YouTube item's Player.
        assertEquals("/videos/12", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player.class.getName(), started.getComponent().getClassName());
        // The player gets the watch URL's v parameter as videoId.
        assertEquals("abc123", started.getStringExtra("videoId"));
        // Both tapped notifications are marked read.
        assertTrue(items.get(0).read && items.get(1).read);
    }
}
