package app.feed;

/**
 * Immutable pair of a text label and a phone id.
 */
public final class LabelIcon {

    public final int phoneId;

    public final String label;

    public LabelIcon(String label, int phoneId) {
        this.phoneId = phoneId;
        this.label = label;
    }
}
