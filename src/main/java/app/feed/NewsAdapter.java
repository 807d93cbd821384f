/*
 * RecyclerView adapter for a news feed, optionally led by an author header row. When showAuthor is
 * true, the item count, view types and bind positions all shift by one, so row 0 is the header and
 * row n shows items[n - 1]. Rows inflate either the chosen card layout or the author layout and
 * share one holder class. Images load through Picasso only when MainActivity.loadImages is set.
 * Tapping a card hands its item index to NewsClickListener.
 */
package app.feed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.MainActivity;
import com.bribezo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class NewsAdapter extends RecyclerView.Adapter {
  /**
   * Author JSON read by the header row. It must be set before a header bind, because a null object
   * or a missing key ends that bind early.
   */
  public JSONObject author;
  public int layoutRes;
  public boolean showAuthor;
  /**
   * Held by reference, so addItems also grows the list the caller passed in.
   */
  public final List<NewsItem> items;
  public final Context context;

  // Turns a unix timestamp in seconds into a relative time, or a date once it is a day old.
  public static String formatTime(String str) {
    // Elapsed milliseconds since the timestamp; a non-numeric string makes parseLong throw. For
    // example, 150 s ago gives 150 / 60 = 2, so "2 mins ago", and 7200 s ago gives "2 hours ago".
    long currentTimeMillis = System.currentTimeMillis() - (Long.parseLong(str) * 1000);
    if (currentTimeMillis / 1000 < 60) {
      return (currentTimeMillis / 1000) + " secs ago";
    }
    if (currentTimeMillis / 1000 < 3600) {
      int time = Math.round(currentTimeMillis / 1000 / 60);
      if (time == 1) {
        return time + " min ago";
      }
      return time + " mins ago";
    }
    if (currentTimeMillis / 1000 < 86400) {
      int time2 = Math.round(currentTimeMillis / 1000 / 3600);
      if (time2 == 1) {
        return time2 + " hour ago";
      }
      return time2 + " hours ago";
    }
    // Anything a day old or older shows the absolute date, in the device's default locale and time
    // zone.
    return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(Long.parseLong(str) * 1000));
  }

  @Override
  public final int getItemCount() {
    // The extra row is the author header.
    if (showAuthor) {
      return items.size() + 1;
    }
    return items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
    TextView authorName = newsViewHolder.authorName;
    if (showAuthor) {
      // The first row shows the author header.
      if (position == 0) {
        ImageView gplusIcon = newsViewHolder.gplusIcon;
        ImageView twitterIcon = newsViewHolder.twitterIcon;
        ImageView facebookIcon = newsViewHolder.facebookIcon;
        TextView authorInfo = newsViewHolder.authorInfo;
        TextView authorPosition = newsViewHolder.authorPosition;
        try {
          authorName.setTypeface(MainActivity.regularTypeface);
          authorPosition.setTypeface(MainActivity.lightTypeface);
          authorInfo.setTypeface(MainActivity.lightTypeface);
          // getString throws for a missing key, so the catch below stops binding at the first
          // absent name, position or about field.
          authorName.setText(author.getString("name"));
          authorPosition.setText(author.getString("position"));
          authorInfo.setText(author.getString("about"));
          // Each social icon is made visible and given a click listener only when its key exists
          // in the author object.
          if (author.has("facebook")) {
            String facebook = author.getString("facebook");
            facebookIcon.setVisibility(View.VISIBLE);
            facebookIcon.setOnClickListener(new OpenLinkClickListener(this, facebook));
          }
          if (author.has("twitter")) {
            String twitter = author.getString("twitter");
            twitterIcon.setVisibility(View.VISIBLE);
            twitterIcon.setOnClickListener(new OpenTextClickListener(this, twitter));
          }
          if (author.has("gplus")) {
            String gplus = author.getString("gplus");
            gplusIcon.setVisibility(View.VISIBLE);
            gplusIcon.setOnClickListener(new OpenPhoneClickListener(this, gplus));
          }
          if (MainActivity.loadImages) {
            Picasso.with(context).load(author.getString("photo")).into(newsViewHolder.authorImage, null);
          }
          return;
        } catch (Exception e) {
          return;
        }
      }
      // Shifts past the header so that position indexes items directly for the rest of the bind
      // and for the click listener.
      position--;
    }

    int layout = layoutRes;
    TextView title = newsViewHolder.title;
    if (layout == R.layout.card_view_news_alt) {
      title.setTypeface(MainActivity.regularTypeface);
    } else {
      title.setTypeface(MainActivity.regularTypeface);
    }
    newsViewHolder.date.setTypeface(MainActivity.lightTypeface);
    newsViewHolder.description.setTypeface(MainActivity.lightTypeface);
    title.setText(items.get(position).title);
    newsViewHolder.date.setText(formatTime(items.get(position).timestamp));
    newsViewHolder.description.setText(Html.fromHtml(items.get(position).description));

    // The listener keeps this shifted index and uses it to look up the item's url on click.
    View.OnClickListener newsClickListener = new NewsClickListener(this, position);
    newsViewHolder.itemView.setOnClickListener(newsClickListener);

    // The placeholder shows until Picasso delivers the bitmap.
    if (MainActivity.loadImages) {
      RequestCreator request = Picasso.with(context).load(items.get(position).imageUrl);
      request.placeholder(R.drawable.default_image_big);
      request.into(newsViewHolder.image, null);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int typeView) {
    View view;
    // Type 0 is a news card from layoutRes; any other type gets the author layout. Both are
    // inflated without a parent.
    if (typeView == 0) {
      LayoutInflater layoutInflater = LayoutInflater.from(recyclerView.getContext());
      view = layoutInflater.inflate(layoutRes, null);
    } else {
      LayoutInflater layoutInflater2 = LayoutInflater.from(recyclerView.getContext());
      view = layoutInflater2.inflate(R.layout.author_info, null);
    }
    NewsViewHolder newsViewHolder = new NewsViewHolder(view);
    return newsViewHolder;
  }

  /**
   * Appends the new items and redraws the whole list, not just the new range.
   */
  public final void addItems(List<NewsItem> items) {
    this.items.addAll(items);
    this.notifyDataSetChanged();
  }

  // View type 1 is the author header.
  @Override
  public final int getItemViewType(int position) {
    if (showAuthor) {
      if (position == 0) {
        return 1;
      }
      return 0;
    }
    return 0;
  }

  public NewsAdapter(Context context, List<NewsItem> items) {
    showAuthor = false;
    layoutRes = R.layout.card_view_news;
    this.items = items;
    this.context = context;
  }

  /**
   * Same as the two-argument constructor, then replaces the default card layout.
   */
  public NewsAdapter(Context context, List<NewsItem> items, int layoutRes) {
    this(context, items);
    this.layoutRes = layoutRes;
  }
}
