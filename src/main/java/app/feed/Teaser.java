/*
 * Immutable holder for a teaser's id, title and url, set once in the constructor.
 */
package app.feed;

public final class Teaser {

    public final int id;

    public final String title;

    public final String url;

    public Teaser(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
