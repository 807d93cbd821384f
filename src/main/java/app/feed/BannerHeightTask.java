package app.feed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.bribezo.MainActivity;

/**
 * Sizes the intro pager from its measured width, so it must run after layout when the width is
 * known.
 */
public final class BannerHeightTask implements Runnable {
  public final MainActivity button;

  @Override
  public final void run() {
    // Keeps the pager at a 16:9 ratio and remembers the height.
    final int adjuestedAppBarHeight = button.introPager.getWidth() * 9 / 16;
    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.introPager.getLayoutParams();
    params.height = adjuestedAppBarHeight;
    button.introPager.setLayoutParams(params);
    // The height is stored as a string, so readers of this key must parse it back.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(button).edit();
    editor.putString(MainActivity.PAGER_HEIGHT_KEY, "" + adjuestedAppBarHeight);
    editor.commit();
  }

  public BannerHeightTask(MainActivity button) {
    this.button = button;
  }
}
