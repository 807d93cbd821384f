/*
 * Holder for a notification row that caches its summary text, image and time views, looked up once
 * when the row is inflated.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
  public final TextView content;
  public final ImageView image;
  public final TextView time;


  public NotificationViewHolder(View itemView) {
    super(itemView);
    this.content = itemView.findViewById(R.id.notification_content);
    this.image = itemView.findViewById(R.id.notification_image);
    this.time = itemView.findViewById(R.id.notification_time);
  }
}
