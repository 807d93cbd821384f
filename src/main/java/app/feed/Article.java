package app.feed;

/**
 * Plain feed entry; the no-argument constructor leaves every field at its default.
 */
public final class Article {

    public int id;
    public String title, summary, url, imageUrl;
    public long timestamp;
    public boolean read;

    public Article() {
    }

    public Article(int id, String title, String summary, String url, String imageUrl, long timestamp, boolean read) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
        this.read = read;
        // Upgrade http:// URLs to https://.
        this.url = url.indexOf("http://") == 0 ? url.replace("http://", "https://") : url;
    }
}
