package app.feed;

/**
 * Immutable pair of a text label and an icon resource id.
 */
public final class LabelIcon {

    public final int iconRes;

    public final String label;

    public LabelIcon(String label, int iconRes) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
