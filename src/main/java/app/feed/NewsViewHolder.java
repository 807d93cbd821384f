/*
 * Single holder for both news cards and the author header, caching every subview that either
 * layout may hold. Each lookup returns null when the inflated layout lacks that id, so a card
 * holder has null author fields and a header holder has null card fields. The adapter reads only
 * the set that matches the row type.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class NewsViewHolder extends RecyclerView.ViewHolder {
  public final TextView authorName;
  public final ImageView authorImage;
  public final TextView authorInfo;
  public final TextView authorPosition;
  public final ImageView facebookIcon;
  public final ImageView twitterIcon;
  public final TextView title;
  public final TextView description;
  public final TextView date;
  public final ImageView image;
  public final ImageView gplusIcon;


  public NewsViewHolder(View itemView) {
    super(itemView);
    this.title = itemView.findViewById(R.id.newsTitle);
    this.date = itemView.findViewById(R.id.newsDate);
    this.description = itemView.findViewById(R.id.newsDesc);
    this.image = itemView.findViewById(R.id.newsImage);
    this.authorName = itemView.findViewById(R.id.author_name);
    this.authorPosition = itemView.findViewById(R.id.author_position);
    this.authorInfo = itemView.findViewById(R.id.author_info);
    this.authorImage = itemView.findViewById(R.id.author_image);
    this.facebookIcon = itemView.findViewById(R.id.social_facebook);
    this.twitterIcon = itemView.findViewById(R.id.social_twitter);
    this.gplusIcon = itemView.findViewById(R.id.social_google_plus);
  }
}
