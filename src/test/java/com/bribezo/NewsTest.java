/*
 * Exercises the News article screen. open starts it with a url extra and runs the looper; the
 * tests then check the URL loaded into its WebView, the bottom lists filled from MainActivity's
 * static recentNews, trendingNews and newPhones, and the JavaScript bridge registered as Android.
 * They also cover the image viewer, the share sheet, and the WebView client's handling of links
 * and errors. The first test fills the static lists by setting up MainActivity. The second seeds
 * them by hand and switches loadImages off, restoring it in a finally block so later tests run
 * with images on.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.feed.LabelIcon;
import app.feed.NewsItem;

public class NewsTest extends AppTestSupport {

    private static final String URL = "https://www.mobilenews.example/2025/07/pebble-two-5g-launched/";

    private static News open(String url) {
        News news = Robolectric.buildActivity(News.class, new Intent().putExtra("url", url)).setup().get();
        idle();
        return news;
    }

    /** Waits for the viewer's image, letting the clock run for Picasso's batched delivery. */
    private static void waitForImage(News news) {
        waitUntil(() -> {
            // Each check advances the main looper by 250 ms so that Picasso's delayed delivery can
            // run; the spinner turning GONE marks the end, whether the image loaded or failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return news.imageProgressBar.getVisibility() == View.GONE;
        });
    }

    @Test
    public void articleFillsTheBottomListsAndTheBridgeOpensTheImageViewer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        News news = open(URL);

        // The www host is replaced by the app host in the loaded URL, and the path is kept.
        assertEquals("https://app.mobilenews.example/2025/07/pebble-two-5g-launched/",
                shadowOf(news.webView).getLastLoadedUrl());
        assertEquals(3, news.bottomNewsAdapter.getItemCount());
        ViewGroup recent = news.findViewById(R.id.bottomNewsContainer);
        // The recent news are added as child views of a container rather than through an adapter,
        // and the first child shows the first entry of recentNews.
        assertEquals(7, recent.getChildCount());
        assertEquals(MainActivity.recentNews.get(0).title,
                ((TextView) recent.getChildAt(0).findViewById(R.id.newsTitle)).getText().toString());
        assertEquals(4, news.newReleasesAdapter.getItemCount());
        assertTrue(((ViewGroup) news.findViewById(R.id.adMobLayout)).getChildAt(0) instanceof AdView);
        recent.getChildAt(1).performClick();
        // Tapping a recent row starts an activity whose url extra is that row's URL.
        assertEquals(MainActivity.recentNews.get(1).url, shadowOf(news).getNextStartedActivity().getStringExtra("url"));

        // The bridge is fetched exactly as page script sees it, under the name Android.
        News.AndroidBridge bridge = (News.AndroidBridge) shadowOf(news.webView).getJavascriptInterface("Android");
        // A watch URL is handed to Player with only its v parameter as videoId.
        bridge.playYoutubeVideo("https://www.youtube.com/watch?v=kiteAir5g");
        Intent player = shadowOf(news).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("kiteAir5g", player.getStringExtra("videoId"));
        // The title and URL given here are what the share sheet later receives as its text and url
        // arguments.
        bridge.setAppIndexParam(URL, "Pebble Two 5G launched", "A new phone", "");
        bridge.showImageView("https://www.catalog.example/news-pics/12.jpg");
        assertEquals(View.VISIBLE, news.imageViewerLayout.getVisibility());
        waitForImage(news);
        // Back first closes the image viewer instead of finishing the activity.
        news.onBackPressed();
        assertEquals(View.GONE, news.imageViewerLayout.getVisibility());
        assertFalse(news.isFinishing());

        news.findViewById(R.id.fab).performClick();
        // The sheet is shown through the fragment manager, so the looper has to run before the
        // sheet can be found by its tag, share.
        shadowOf(news.getMainLooper()).idle();
        ShareBottomSheetFragment sheet =
                (ShareBottomSheetFragment) news.getSupportFragmentManager().findFragmentByTag("share");
        assertEquals("Pebble Two 5G launched", sheet.getArguments().getString("text"));
        assertEquals(URL, sheet.getArguments().getString("url"));
    }

    @Test
    public void shortListsNoImagesFailedImageLinksAndNoConnection() {
        // One item added twice to recentNews and once to trendingNews, plus one phone, sets up the
        // short lists counted below: 2 recent rows, 1 trending and 1 new release.
        NewsItem item = new NewsItem(URL, "Pebble Two 5G", "https://www.catalog.example/news-pics/12.jpg", "1751400000", "");
        MainActivity.recentNews.add(item);
        MainActivity.recentNews.add(item);
        MainActivity.trendingNews.add(item);
        MainActivity.newPhones.add(new LabelIcon("Nova Max", 2500));
        MainActivity.loadImages = false;
        News news;
        try {
            news = open("https://mobile.mobilenews.example/article?id=7");
        } finally {
            MainActivity.loadImages = true;
        }
        // The mobile host becomes the app host, and with images off &no-image=1 is appended after
        // the existing query.
        assertEquals("https://app.mobilenews.example/article?id=7&no-image=1", shadowOf(news.webView).getLastLoadedUrl());
        assertEquals(2, ((ViewGroup) news.findViewById(R.id.bottomNewsContainer)).getChildCount());
        assertEquals(1, news.bottomNewsAdapter.getItemCount());
        assertEquals(1, news.newReleasesAdapter.getItemCount());

        // The bridge can also be built directly; an image that cannot be fetched still ends with
        // the spinner hidden.
        news.new AndroidBridge().showImageView("https://www.catalog.example/news-pics/missing");
        waitForImage(news);

        WebViewClient client = shadowOf(news.webView).getWebViewClient();
        // For an outside link, true tells the WebView not to load it; the link opens as a custom
        // tab instead, which the session extra marks.
        assertTrue(client.shouldOverrideUrlLoading(news.webView, "https://shop.example/phone"));
        Intent tab = shadowOf(news).getNextStartedActivity();
        assertEquals("https://shop.example/phone", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // -2 is the value of WebViewClient.ERROR_HOST_LOOKUP; the error shows the retry view, and
        // a tap hides it again and clears connectionFailed.
        client.onReceivedError(news.webView, -2, "offline", URL);
        View retry = news.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertFalse(news.connectionFailed);
    }
}
