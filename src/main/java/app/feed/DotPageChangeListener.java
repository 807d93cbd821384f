/*
 * Page listener that keeps the activity's row of dot indicators in step with the pager. On each
 * selection every dot is drawn unselected, then the dot at the new position is drawn selected.
 */
package app.feed;

import androidx.viewpager.widget.ViewPager;

import com.bribezo.MainActivity;
import com.bribezo.R;

public final class DotPageChangeListener implements ViewPager.OnPageChangeListener {
  public final MainActivity activity;

  @Override
  public final void onPageScrollStateChanged(int state) {

  }

  @Override
  public final void onPageSelected(int position) {
    int i = 0;

    // Expects dotViews to hold at least dotCount entries, plus a slot for every page position the
    // pager can select.
    while (i < activity.dotCount) {
      activity.dotViews[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselecteditem_dot));
      i++;
    }
    activity.dotViews[position].setImageDrawable(activity.getResources().getDrawable(R.drawable.selecteditem_dot));
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  public DotPageChangeListener(MainActivity activity) {
    this.activity = activity;
  }
}
