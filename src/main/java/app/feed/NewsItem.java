package app.feed;

/**
 * One news entry: its link, title, image, publication time (unix seconds, as text) and summary.
 */
public final class NewsItem {
    public final String url;
    public final String title;
    public final String imageUrl;
    /**
     * In seconds, while MainActivity.timeAgo takes milliseconds, so multiply by 1000 after
     * parsing.
     */
    public final String timestamp;
    public final String description;

    public NewsItem(String url, String title, String imageUrl, String timestamp, String description) {
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
        this.description = description;
    }
}
