/*
 * Shows stored notifications and gives unread ones a heavier typeface. On tap, it sends the
 * notification to the video player or to MainActivity.handleUrl, then marks it read and closes the
 * notification drawer. The read flag lives in two places, NotificationDatabaseHandler and the item
 * itself, and markRead updates both before redrawing that one row. The context must be a
 * MainActivity, because the click handler casts it.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class RecyclerViewNotificationAdapter extends RecyclerView.Adapter<RecyclerViewNotificationHolders> {
    private List<NotificationObject> itemList;
    private Context context;
    NotificationDatabaseHandler notificationDB;
    int viewRes;

    public RecyclerViewNotificationAdapter(Context context, List<NotificationObject> itemList, int res) {
        this.itemList = itemList;
        this.context = context;
        this.viewRes = res;

        // The database handler comes from the same context, and in this class only markRead uses
        // it.
        notificationDB = new NotificationDatabaseHandler(context);
    }

    public void addItem(NotificationObject i) {
        itemList.add(i);
        notifyDataSetChanged();
    }

    public void addItems(List<NotificationObject> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Like List.get, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public NotificationObject getItem(int pos) {
        return itemList.get(pos);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Writes the read state to the database first, then to the in-memory item, and redraws only
     * row pos, which rebinds it with the light typeface.
     */
    public void markRead(int pos)
    {
        notificationDB.markRead(itemList.get(pos).getId());
        itemList.get(pos).setRead(true);
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(RecyclerViewNotificationHolders holder, final int pos) {
        final NotificationObject notification = itemList.get(pos);
        // Both branches set the typeface because a recycled holder may carry the other style.
        if (notification.isRead())
            holder.notificationContent.setTypeface(MainActivity.lightTypeface);
        else
            holder.notificationContent.setTypeface(MainActivity.mediumTypeface);

        holder.notificationContent.setText(notification.getContent());
        holder.notificationTime.setTypeface(MainActivity.lightTypeface);
        holder.notificationTime.setText(MainActivity.timeAgo(notification.getTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogM.e("MyLogs", "HandleURL1: " + notification.getUrl());

                MainActivity activity = (MainActivity) context;
                if (notification.getType().compareToIgnoreCase("video") == 0)
                {
                    Uri uri = Uri.parse(notification.getUrl());
                    if ("youtube.com".equalsIgnoreCase(uri.getHost()) || "www.youtube.com".equalsIgnoreCase(uri.getHost()) || "m.youtube.com".equalsIgnoreCase(uri.getHost())) {
                        String videoId = uri.getQueryParameter("v");
                        if (videoId != null) {
                            Intent i = new Intent(context, Player.class);
                            i.putExtra("videoId", videoId);
                            i.putExtra("videoTitle", notification.getContent());
                            context.startActivity(i);
                        }
                        else
                        {
                            MainActivity.handleUrl(context, notification.getUrl(), true);
                        }
                    }
                    else
                    {
                        MainActivity.handleUrl(context, notification.getUrl(), true);
                    }
                }
                else
                {
                    MainActivity.handleUrl(context, notification.getUrl(), true);
                }
                // The row's current position: rows removed above it since binding shift it.
                markRead(holder.getAdapterPosition());
                // Once the read state changes, the activity rebuilds its options menu and then
                // closes the drawer.
                activity.supportInvalidateOptionsMenu();
                activity.closeNotificationDrawer();
            }
        });
        // News and any unknown type keep the big default image. Phone gets the phone image and
        // video the video image.
        int defaultimage = R.drawable.default_image_big;
        if (notification.getType().compareToIgnoreCase("news") != 0)
        {
            if (notification.getType().compareToIgnoreCase("phone") == 0)
                defaultimage = R.drawable.default_phone;
            else if (notification.getType().compareToIgnoreCase("video") == 0)
                defaultimage = R.drawable.default_video;
        }

        // A null or blank image shows the type's default image, not what the recycled view showed.
        if (MainActivity.loadImages && notification.getImage() != null && notification.getImage().trim().length() != 0)
        {
            RequestCreator r = Picasso.with(context).load(notification.getImage());
            r.placeholder(defaultimage);
            r.into(holder.notificationImage);
        }
        else
        {
            // Cancelling the pending Picasso load for this view stops an earlier request from
            // overwriting the default image later.
            Picasso.with(context).cancelRequest(holder.notificationImage);
            holder.notificationImage.setImageResource(defaultimage);
        }
    }

    @Override
    public RecyclerViewNotificationHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewRes, null);
        RecyclerViewNotificationHolders rcv = new RecyclerViewNotificationHolders(v);
        return rcv;
    }

    /**
     * Removes the item from the list only and leaves the database untouched. notifyItemRemoved
     * shifts later rows up by one.
     */
    public void removeItem(int pos)
    {
        itemList.remove(pos);
        notifyItemRemoved(pos);
    }
}
