/*
 * Keeps the content label, time label and image of one notification row, found once in the
 * inflated view. RecyclerViewNotificationAdapter sets their typeface, text and image each time the
 * row is bound.
 */
package com.bribezo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewNotificationHolders extends RecyclerView.ViewHolder {
    public TextView notificationContent;
    public ImageView notificationImage;
    public TextView notificationTime;

    public RecyclerViewNotificationHolders(View v) {
        super(v);
        notificationContent = (TextView) v.findViewById(R.id.notification_content);
        notificationImage = (ImageView) v.findViewById(R.id.notification_image);
        notificationTime = (TextView) v.findViewById(R.id.notification_time);
    }
}
