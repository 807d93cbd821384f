package com.bribezo;

/**
 * One video of the app's channel: its YouTube id, title and thumbnail.
 */
public class VideoEntry {
    /**
     * All fields are set once in the constructor; nothing here checks them for null.
     */
    private final String videoId;
    private final String title;
    private final String thumbnailUrl;

    public VideoEntry(String videoId, String title, String thumbnailUrl) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
