/*
 * Plays one YouTube video in an embedded player fragment and shows recent news and videos under
 * it. onCreate reads the video id and title from the launching intent, hides the share button for
 * titles that mark subscriber-only content, starts player initialization, and builds two grids
 * with empty adapters. A background task then waits until MainActivity's shared trending lists are
 * filled and hands the first few entries of each to those adapters. The fullScreen flag, kept
 * current by the player's listener, lets the back key leave full screen before it leaves the
 * screen.
 */
package com.bribezo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.NewsAdapter;
import app.feed.NewsItem;

import co.valvotia.h;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

public class Player extends AppCompatActivity {

    /**
     * Set in onCreate from the intent extras or defaults; the share button reads the id and title
     * at tap time.
     */
    String videoId;
    TextView tvBottomNews, tvBottomVideos;
    String videoTitle;
    private boolean isSubscriberOnly = false;
    YouTubePlayer ytPlayer;
    NewsAdapter rvBottomNewsAdapter;
    RecyclerViewVideosAdapter rvBottomVideosAdapter;
    /**
     * Mirrors the player's full-screen state; only the OnFullscreenListener registered on
     * initialization changes it.
     */
    boolean fullScreen = false;

    @Override
    public void onBackPressed() {
        // In full screen a back press only leaves full screen; the listener then clears
        // fullScreen, so the next press closes the screen.
        if (fullScreen)
            ytPlayer.setFullscreen(false);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_youtube_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share link is built from the current videoId, so it points at the video
                // being played.
                MainActivity.shareUri(Player.this, videoTitle, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
            }
        });

        // Defaults used when extras are absent; with no extras getExtras returns null, the
        // exception is swallowed and these values stay.
        videoId = "VX7dI2FGxKA";
        videoTitle = "";
        try {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("videoId"))
                videoId = extras.getString("videoId");
            if (extras.containsKey("videoTitle"))
                videoTitle = extras.getString("videoTitle");
        } catch (Exception ex) {}

        // Case-insensitive match on three phrases, e.g. a title "Premium Access: Preview"
        // lowercases to contain "premium access", so the share button is hidden.
        if (videoTitle.toLowerCase().contains("early access")
                || videoTitle.toLowerCase().contains("premium access")
                || videoTitle.toLowerCase().contains("premium user")) {
            isSubscriberOnly = true;
            // Share FAB should be hidden

            fab.setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) findViewById(R.id.videoTitle);
        tvTitle.setTypeface(MainActivity.mediumTypeface);
        tvTitle.setText(videoTitle);

        // Snapshot of the id taken before initialization, captured by the anonymous listener
        // below.
        final String fvideoId = videoId;

        YouTubePlayerSupportFragment mainFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(
                R.id.youtube_fragment);

        // Initialization reports back later through this listener; on failure nothing is stored,
        // so ytPlayer stays null.
        mainFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {}

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                                boolean wasRestored) {
                // Every player is kept and gets the listener; only a fresh one loads the video, as
                // a restored player already holds its state.
                ytPlayer = player;
                ytPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean fScreen) {
                        LogM.e("MyLogs", "Full Screen - " + fScreen);
                        fullScreen = fScreen;
                    }
                });
                if (!wasRestored) {
                    player.loadVideo(fvideoId);

                    h.a("video", "play");
                }

            }
        });

        tvBottomNews = (TextView) findViewById(R.id.tvBottomNews);
        tvBottomVideos = (TextView) findViewById(R.id.tvBottomVideos);

        tvBottomNews.setTypeface(MainActivity.mediumTypeface);
        tvBottomVideos.setTypeface(MainActivity.mediumTypeface);

        // rvBottomNews - news list holder
        GridLayoutManager rvBottomNewsLayoutManager
                = new GridLayoutManager(this, getResources().getInteger(R.integer.recent_news));
        RecyclerView rvBottomNews = (RecyclerView) findViewById(R.id.rvBottomNews);
        rvBottomNews.setHasFixedSize(true);
        rvBottomNews.setNestedScrollingEnabled(false);
        rvBottomNews.setLayoutManager(rvBottomNewsLayoutManager);

        // Starts empty; FromMainActivity fills it once MainActivity's trending news is available.
        rvBottomNewsAdapter = new NewsAdapter(
                Player.this, new ArrayList<NewsItem>(), R.layout.card_view_news_alt);
        rvBottomNews.setAdapter(rvBottomNewsAdapter);

        // rvBottomVideos - videos holder
        GridLayoutManager rvBottomVideosLayoutManager
                = new GridLayoutManager(this, getResources().getInteger(R.integer.bottom_videos));
        RecyclerView rvBottomVideos = (RecyclerView) findViewById(R.id.rvBottomVideos);
        rvBottomVideos.setHasFixedSize(true);
        rvBottomVideos.setNestedScrollingEnabled(false);
        rvBottomVideos.setLayoutManager(rvBottomVideosLayoutManager);

        // Starts empty like the news adapter and is filled by the same background task.
        rvBottomVideosAdapter = new RecyclerViewVideosAdapter(
                Player.this, new ArrayList<VideoEntry>(), R.layout.card_view_videos_alt);

        rvBottomVideos.setAdapter(rvBottomVideosAdapter);

        // Runs on the thread pool so its polling loop does not hold up other tasks queued on
        // AsyncTask's default serial executor.
        new FromMainActivity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Null when initialization failed or has not yet called back, hence the check before
        // release.
        if (ytPlayer != null)
            ytPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.search:
                Intent searchIntent = new Intent(getApplicationContext(), Search.class);
                // Opens the search screen on the tab at index 2.
                searchIntent.putExtra("tab_index", 2);
                startActivity(searchIntent);
                return true;

            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it also leaves full screen
                // first.
                this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // To get Trending videos and News from MainActivity
    private class FromMainActivity extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... id) {
            try {
                // Polls every 500 ms until both lists have items, or until the screen is destroyed.
                while (MainActivity.trendingVideosList.size() == 0
                    || MainActivity.trendingNews.size() == 0) {
                    // Ends the wait once the activity is destroyed; an interrupt during sleep ends
                    // it as well, and the caught exception is dropped.
                    if (isDestroyed()) break;
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Takes at most four news items: with 2 items subList(0, 2), with 10 items subList(0,
            // 4).
            rvBottomNewsAdapter.addItems(MainActivity.trendingNews.subList(0,
                    (MainActivity.trendingNews.size() < 4) ? MainActivity.trendingNews.size() : 4));

            // endIdx is the smaller of the list size and total_bottom_videos; e.g. 3 videos with a
            // limit of 6 gives subList(0, 3).
            int endIdx = (MainActivity.trendingVideosList.size() >= getResources().getInteger(R.integer.total_bottom_videos)) ?
                    getResources().getInteger(R.integer.total_bottom_videos) : MainActivity.trendingVideosList.size();
            rvBottomVideosAdapter.addItems(MainActivity.trendingVideosList.subList(0, endIdx));
        }
    }
}
