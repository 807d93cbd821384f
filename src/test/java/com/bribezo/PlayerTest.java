/*
 * Tests the Player activity, which plays the video id from its intent in youtube_fragment and
 * lists news and further videos beneath it. play builds the activity from an intent, and playing
 * reads the current video id back from the fragment. The first test relies on the lists a set-up
 * MainActivity loads. The second seeds MainActivity's static lists by hand to show that neither
 * bottom list fills until videos exist too; it then checks back handling in full screen and the
 * hidden share button.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.feed.NewsItem;

public class PlayerTest extends AppTestSupport {

    private static Player play(Intent intent) {
        return Robolectric.buildActivity(Player.class, intent).setup().get();
    }

    private static String playing(Player player) {
        return ((YouTubePlayerSupportFragment) player.getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment)).getVideoId();
    }

    @Test
    public void playsTheGivenVideoAndAVideoTapPlaysThatVideo() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Player player = play(new Intent().putExtra("videoId", "abc123").putExtra("videoTitle", "A video"));
        idle();

        assertEquals("abc123", playing(player));
        assertEquals(3, player.rvBottomNewsAdapter.getItemCount());
        RecyclerView videos = player.findViewById(R.id.rvBottomVideos);
        assertEquals(5, videos.getAdapter().getItemCount());
        // Measuring and laying out the list at 720 by 4000 px creates its child views, so the
        // second row can be clicked.
        videos.measure(0, 0);
        videos.layout(0, 0, 720, 4000);
        videos.getChildAt(1).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        VideoEntry tapped = MainActivity.trendingVideosList.get(1);
        assertEquals(tapped.getTitle(), next.getStringExtra("videoTitle"));
        // Launching Player from the started intent plays the id of the tapped entry.
        assertEquals(tapped.getVideoId(), playing(play(next)));
    }

    @Test
    public void waitsForBothListsBackLeavesFullScreenAndSubscriberVideosHideShare() {
        MainActivity.trendingNews.add(new NewsItem("https://www.mobilenews.example/a/", "A", "https://www.catalog.example/news-pics/1.jpg", "1751400000", ""));
        Player player = play(new Intent().putExtra("videoId", "x1").putExtra("videoTitle", "Early Access: X1 review"));
        // For this Early Access title, the share button is GONE from the start.
        assertEquals(View.GONE, player.findViewById(R.id.fab).getVisibility());

        // The home's videos arrive after its news: both lists fill once both are there.
        sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.rvBottomNewsAdapter.getItemCount());
        // Adding one video lets both lists fill: the one video and the one news item.
        MainActivity.trendingVideosList.add(new VideoEntry("v1", "Video one", "https://www.catalog.example/video-thumbs/v1.jpg"));
        waitUntil(() -> player.rvBottomVideosAdapter.getItemCount() == 1);
        assertEquals(1, player.rvBottomNewsAdapter.getItemCount());

        player.ytPlayer.setFullscreen(true);
        // With full screen on, the first back press only leaves full screen; the second one
        // finishes the activity.
        player.onBackPressed();
        assertFalse(player.fullScreen);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
