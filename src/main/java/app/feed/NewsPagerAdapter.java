/*
 * Supplies one page per NewsItem to a ViewPager. Each page inflates pager_item, sets the
 * background at the same position in the backgrounds array, loads the item's image with Picasso
 * when enabled, shows the title, and opens the News screen with the item's url on tap. The screen
 * width in dp, worked out once in the constructor, sizes the requested image. backgrounds needs at
 * least as many entries as items, since both are indexed by position.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bribezo.MainActivity;
import com.bribezo.News;
import com.bribezo.R;
import com.bribezo.Specification;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public final class NewsPagerAdapter extends PagerAdapter {

    public final Context context;

    public final List<NewsItem> items;

    public final int[] backgrounds;

    /**
     * The constructor always overwrites this default from the display metrics.
     */
    public int screenWidthDp = 320;

    public NewsPagerAdapter(Context context, ArrayList<NewsItem> items, int[] backgrounds) {
        this.context = context;
        this.items = items;
        this.backgrounds = backgrounds;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Dividing pixels by density gives dp, e.g. 1080 px at density 3.0 is 360 dp.
        float screenWidth = metrics.widthPixels / metrics.density;
        screenWidthDp = Math.round(screenWidth);

        Specification.dpToPx(context, screenWidthDp);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {

        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.pager_item, container, false);

        ImageView imgDisplay = (ImageView) layout.findViewById(R.id.img_pager_item);
        imgDisplay.setBackgroundResource(backgrounds[position]);

        // With loadImages off, only the background resource shows.
        if (MainActivity.loadImages) {
            // The image key is the item's image URL with the width appended, e.g. 360 dp times
            // 1.75 rounds to 630.
            RequestCreator builder = Picasso.with(context).load(items.get(position).imageUrl + Math.round(screenWidthDp * 1.75));
            // The placeholder shows until the download finishes.
            builder.placeholder(R.drawable.default_image_big);
            builder.into(imgDisplay, null);
        }
        TextView title = (TextView) layout.findViewById(R.id.tvTitle);
        title.setText(items.get(position).title);
        title.setTypeface(MainActivity.regularTypeface);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Context context = NewsPagerAdapter.this.context;
                Intent newsIntent = new Intent(context, News.class);
                // The item is read at click time through the captured position.
                newsIntent.putExtra("url", NewsPagerAdapter.this.items.get(position).url);
                context.startActivity(newsIntent);
            }
        });

        ((ImageView) layout.findViewById(R.id.imgBackground)).setBackgroundResource(backgrounds[position]);

        // The page must be added to the container here, and the returned view is the key that
        // isViewFromObject compares.
        container.addView(layout);
        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires pager_item's root view to be a LinearLayout, or this throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount() {
        // The page count follows items only, not backgrounds.
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
