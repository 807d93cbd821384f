/*
 * Sets the intro pager's height from its measured width and saves that height as a string in the
 * default shared preferences.
 */
package app.feed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.bribezo.MainActivity;

public final class BannerHeightTask implements Runnable {
  public final MainActivity activity;

  @Override
  public final void run() {
    // Keeps the pager at a 16:9 ratio and remembers the height.
    final int pagerHeight = activity.introPager.getWidth() * 9 / 16;
    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.introPager.getLayoutParams();
    params.height = pagerHeight;
    activity.introPager.setLayoutParams(params);
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    editor.putString(MainActivity.PAGER_HEIGHT_KEY, "" + pagerHeight);
    editor.commit();
  }

  public BannerHeightTask(MainActivity activity) {
    this.activity = activity;
  }
}
