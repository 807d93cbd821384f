/*
 * Click listener that opens the News screen for one NewsItem, passing its url as the "url" extra.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bribezo.News;

public final class OpenNewsListener implements View.OnClickListener {

    public final Context context;

    public final NewsItem item;

    /**
     * The activity is kept only as a Context for starting the screen.
     */
    public OpenNewsListener(AppCompatActivity activity, NewsItem item) {
        this.context = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Intent newsIntent;
        newsIntent = new Intent(context, News.class);
        newsIntent.putExtra("url", item.url);
        context.startActivity(newsIntent);
    }
}
