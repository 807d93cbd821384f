/*
 * Stand-in for the YouTube Android Player API's player fragment (not served here), which is not
 * rebuilt: an androidx Fragment that reports a successful initialisation with a player that
 * records the video it was given. Nothing is played.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final RecordingPlayer player = new RecordingPlayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Reports success at once and ignores the key; the library initialises asynchronously and can
     * report failure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** The video the player was last given, or null. */
    public String getVideoId() {
        return player.videoId;
    }

    public boolean isFullscreen() {
        return player.fullscreen;
    }

    static final class RecordingPlayer implements YouTubePlayer {
        String videoId;
        boolean fullscreen;
        OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void release() {
            videoId = null;
        }
    }
}
