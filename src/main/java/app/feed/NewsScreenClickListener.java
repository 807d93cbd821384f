/*
 * Click listener that opens another News screen from within the News activity, passing the given
 * item's url under the "url" extra.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.News;

public final class NewsScreenClickListener implements View.OnClickListener {
  public final News activity;
  public final NewsItem item;

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(activity, News.class);
    intent.putExtra("url", item.url);
    activity.startActivity(intent);
  }

  public NewsScreenClickListener(News activity, NewsItem item) {
    this.activity = activity;
    this.item = item;
  }
}
