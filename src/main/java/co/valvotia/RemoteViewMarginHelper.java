package co.valvotia;

import android.util.TypedValue;
import android.widget.RemoteViews;

/**
 * Sets the end margin of a RemoteViews child to 0 dp.
 */
public final class RemoteViewMarginHelper {
    public static void setEndMargin(RemoteViews views, int viewId) {
        // Zero dp end margin; setViewLayoutMargin needs API 31 or later.
        views.setViewLayoutMargin(viewId, RemoteViews.MARGIN_END, 0f, TypedValue.COMPLEX_UNIT_DIP);
    }
}
