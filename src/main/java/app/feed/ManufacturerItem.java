package app.feed;

/**
 * One phone brand: its id, name and the slug of its logo and page.
 */
public final class ManufacturerItem {
    public final int id;
    public final String name;
    /**
     * The slug that fills the %s of MainActivity.MANUFACTURER_LOGO.
     */
    public final String url;

    public ManufacturerItem(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}
