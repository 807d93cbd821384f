/*
 * Click listener that starts the News activity for one feed item, passing the item's url under the
 * "url" extra. The held activity serves as both the intent's context and the launcher.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.MainActivity;
import com.bribezo.News;

public final class MainNewsClickListener implements View.OnClickListener {
  public final MainActivity activity;
  public final NewsItem item;

  @Override
  public final void onClick(View view) {
    Intent intent1 = new Intent(activity, News.class);
    intent1.putExtra("url", item.url);
    activity.startActivity(intent1);

  }

  public MainNewsClickListener(MainActivity activity2, NewsItem item) {
    this.activity = activity2;
    this.item = item;
  }
}
