/*
 * Adapter that lists Article notifications from a list it holds by reference. Each bind shows the
 * summary in a medium typeface while unread and a light one once read, shows a relative time,
 * picks an image placeholder from the article title, and attaches a NotificationClickListener.
 * markRead ties the list to SQLite: it flags the row in the notifications table and in memory,
 * then rebinds just that row.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.MainActivity;
import com.bribezo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter {
  public final List<Article> items;
  public final int layoutRes;
  public final Context context;

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
    Article notification = items.get(position);
    if (notification.read) {
      holder.content.setTypeface(MainActivity.lightTypeface);
    } else {
      holder.content.setTypeface(MainActivity.mediumTypeface);
    }
    holder.content.setText(notification.summary);
    holder.time.setTypeface(MainActivity.lightTypeface);
    holder.time.setText(MainActivity.timeAgo(notification.timestamp));
    holder.itemView.setOnClickListener(new NotificationClickListener(this, notification, position));
    // Placeholder chosen by title, ignoring case: "Phone" gives default_phone, "video" gives
    // default_video, and "news" or anything else gives default_image_big.
    int placeholderRes = R.drawable.default_image_big;
    if (notification.title.compareToIgnoreCase("news") != 0) {
      if (notification.title.compareToIgnoreCase("phone") == 0) {
        placeholderRes = R.drawable.default_phone;
      } else if (notification.title.compareToIgnoreCase("video") == 0) {
        placeholderRes = R.drawable.default_video;
      }
    }
    if (MainActivity.loadImages) {
      RequestCreator request = Picasso.with(context).load(notification.imageUrl);
      request.placeholder(placeholderRes);
      request.into(holder.image, null);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
    // Inflated against the parent without attaching it, so the row's layout params come from the
    // RecyclerView.
    NotificationViewHolder notificationViewHolder = new NotificationViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(layoutRes, recyclerView, false));
    return notificationViewHolder;
  }

  /**
   * Writes by the article's id, not its position, then rebinds the row so it switches to the light
   * typeface.
   */
  public final void markRead(int position) {
    int id = items.get(position).id;
    database.markRead(id);
    items.get(position).read = true;
    this.notifyItemChanged(position);
  }

  /**
   * Opened from the constructor's context and used only by markRead.
   */
  public final NotificationDatabaseHelper database;

  public NotificationAdapter(Context context2, ArrayList<Article> items2) {
    this.items = items2;
    this.context = context2;
    this.layoutRes = R.layout.notification_row;
    this.database = new NotificationDatabaseHelper(context2);
  }
}
