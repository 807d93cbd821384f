/*
 * Immutable deal record built from raw values, where any nonzero isHot int becomes true.
 */
package app.feed;

public final class DealItem {
    public final int id;
    public final String title;
    public final String imageUrl;
    public final String subtitle;

    public final boolean isHot;
    /**
     * Start and end are in seconds, since DealListAdapter multiplies them by 1000 before comparing
     * them with the clock.
     */
    public final Long startTime;
    public final Long endTime;

    public DealItem(int id, String title, String url, String subtitle, long startTime, long endTime, int isHot) {
        this.title = title;
        this.id = id;
        this.imageUrl = url;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isHot = isHot != 0;
    }
}
