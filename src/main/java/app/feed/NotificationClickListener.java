/*
 * Handles a tap on a notification row. A video notification whose url has a YouTube host and a v
 * query parameter opens the Player activity with that id, using the summary as the title.
 * Everything else goes to MainActivity.handleUrl. Afterwards the row is marked read, the options
 * menu is rebuilt and the end drawer closes.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bribezo.MainActivity;
import com.bribezo.Player;
import com.bribezo.R;

public final class NotificationClickListener implements View.OnClickListener {
  public final NotificationAdapter adapter;
  public final Article notification;
  public final int position;

  @Override
  public final void onClick(View v) {
    Uri uri;
    final String url = notification.url;
    // The adapter's context must be a MainActivity; any other context throws here, before any
    // navigation happens.
    MainActivity activity = (MainActivity) adapter.context;
    if (notification.title.compareToIgnoreCase("video") == 0) {
      // For example, host m.youtube.com with v=abc opens Player with id abc. Any other host, or a
      // YouTube URL without v, goes to handleUrl.
      uri = Uri.parse(notification.url);
      // getHost returns null for a URL without a host, so the constants are compared with it.
      if ("youtube.com".equalsIgnoreCase(uri.getHost()) || "www.youtube.com".equalsIgnoreCase(uri.getHost()) || "m.youtube.com".equalsIgnoreCase(uri.getHost())) {
        // YouTube links with a video id open the in-app player.
        if (uri.getQueryParameter("v") == null) {
          MainActivity.handleUrl(adapter.context, notification.url, true);
        } else {
          Intent intent = new Intent(adapter.context, Player.class);
          intent.putExtra("videoId", uri.getQueryParameter("v"));
          intent.putExtra("videoTitle", notification.summary);
          adapter.context.startActivity(intent);
        }
      } else {
        MainActivity.handleUrl(adapter.context, notification.url, true);
      }
    } else {
      MainActivity.handleUrl(adapter.context, notification.url, true);

    }
    // Marking read and the drawer close run on every tap.
    this.adapter.markRead(this.position);
    // Rebuilds the options menu now that the read state has changed.
    activity.supportInvalidateOptionsMenu();
    ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.END);

  }

  public NotificationClickListener(NotificationAdapter notificationAdapter, Article article, int position2) {
    this.adapter = notificationAdapter;
    this.notification = article;
    this.position = position2;
  }
}
