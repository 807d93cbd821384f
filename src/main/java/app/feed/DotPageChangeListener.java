package app.feed;

import androidx.viewpager.widget.ViewPager;

import com.bribezo.MainActivity;
import com.bribezo.R;

/**
 * Highlights the dot matching the current intro page.
 */
public final class DotPageChangeListener implements ViewPager.OnPageChangeListener {
  public final MainActivity button;

  @Override
  public final void onPageScrollStateChanged(int position) {

  }

  @Override
  public final void onPageSelected(int position) {
    int i = 0;

    while (i < button.dotCount) {
      button.dotViews[i].setImageDrawable(button.getResources().getDrawable(R.drawable.nonselecteditem_dot));
      i++;
    }
    button.dotViews[position].setImageDrawable(button.getResources().getDrawable(R.drawable.selecteditem_dot));
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  public DotPageChangeListener(MainActivity activity) {
    this.button = activity;
  }
}
