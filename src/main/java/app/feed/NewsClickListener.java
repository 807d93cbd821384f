/*
 * Click listener for a news card that starts the News activity from the adapter's context. It
 * reads the url of the item at the stored index from the adapter's list at click time.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.News;

public final class NewsClickListener implements View.OnClickListener {
  public final NewsAdapter adapter;
  public final int position;

  @Override
  public final void onClick(View view) {
    Intent intent1 = new Intent(adapter.context, News.class);
    intent1.putExtra("url", adapter.items.get(position).url);
    adapter.context.startActivity(intent1);
  }

  public NewsClickListener(NewsAdapter newsAdapter, int position) {
    this.adapter = newsAdapter;
    this.position = position;
  }
}
