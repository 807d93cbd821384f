/*
 * Immutable phone record holding an id, a name, a position number, a description and an image URL.
 * PhoneListAdapter shows the name and description and loads imageUrl when images are on.
 */
package app.feed;

public final class PhoneItem {
    public final int id;
    public final String name;
    public final int position;
    public final String description;
    public final String imageUrl;

    public PhoneItem(int id, String name, int position, String description, String imageUrl) {
        this.id = id;
        this.position = position;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
