/*
 * Shows the photos of one phone in a swipeable, zoomable pager with a strip of thumbnails kept in
 * sync with it. onCreate reads the phone id, wires the pager and strip listeners and starts
 * ImagesFetchTask, whose reply gives the phone name and image count. From that count addThumbnails
 * builds the strip, ImagePagerAdapter is installed, and hideThumbnails starts a timer that hides
 * the strip after a spell without touches. The same reply fills the app-index fields used by
 * sharing, by the index start call and by onStop.
 */
package com.bribezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feed.GalleryZoomListener;
import app.feed.ImageLoadTask;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageGallery extends AppCompatActivity {

    /**
     * totalImages comes from the server reply and sizes both the thumbnails array and the pager.
     */
    public int phoneId, totalImages;
    public String phoneName;
    public ExtendedViewPager viewPager;
    /**
     * Indexed by page position and filled by addThumbnails before the pager adapter is set, so
     * page listeners can look up entries.
     */
    public ImageView thumbnails[];
    public GoogleApiClient client;
    public Uri appIndexUrl;
    public String appIndexTitle, appIndexDesc;
    public HorizontalScrollView horizontalScrollView;
    /**
     * Time of the last touch on the thumbnail strip, or of the adapter setup; hideThumbnails
     * measures idle time from it.
     */
    public long lastTouchTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_image_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Used when the intent carries no phone_id; a missing extras bundle throws inside the try
        // and also leaves this default in place.
        phoneId = 2500;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("phone_id")) {
                phoneId = extras.getInt("phone_id");
            }
        } catch (Exception e) {
            // do nothing
        }

        horizontalScrollView = findViewById(R.id.horizontalThumbnailView);

        viewPager = findViewById(R.id.view_pager);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Greys every thumbnail except the selected one, which gets the blue border.
                for (int i = 0; i < totalImages; i++) {
                    if (i != position) {
                        thumbnails[i].setBackgroundResource(R.drawable.border_grey);
                    }
                }
                thumbnails[position].setBackgroundResource(R.drawable.border_blue);
                // Scrolls the strip so the thumbnail just before the selected one sits at its left
                // edge, treating each thumbnail as 100 dp wide. Example: selecting position 4
                // scrolls to 3 × 100 dp converted to pixels, which leaves one neighbour visible on
                // the left.
                horizontalScrollView.scrollTo((position - 1) * Specification.dpToPx(ImageGallery.this, 100.0F), 0);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }
        };
        // register the page change listener on the pager
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Each touch on the strip restarts its idle clock. Returning false leaves the event to the
        // scroll view, so scrolling still works.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });

        // The phone id is passed as the task's only argument and read back as phoneIds[0].
        new ImagesFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneId);
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi(AppIndex.API);
        // Connected only after a successful reply, because the index action needs the title and
        // URL from it.
        client = clientBuilder.build();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                // Shares using the index title and URL, which stay null until a successful reply
                // arrives.
                MainActivity.shareUri(this, appIndexTitle, appIndexUrl);
                return super.onOptionsItemSelected(item);
            case R.id.search:
                Intent openSearch = new Intent(getApplicationContext(), Search.class);
                openSearch.putExtra("tab_index", 0);
                startActivity(openSearch);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_gallery, menu);
        return true;
    }

    @Override
    public void onStop() {
        try {
            // buildAction throws while the index fields are unset; the catch absorbs that, which
            // also skips disconnect.
            AppIndex.AppIndexApi.end(client, buildAction());
            client.disconnect();
        } catch (Exception e) {
            // do nothing
        }
        super.onStop();
    }

    /**
     * Supplies one zoomable page per image, loaded by Picasso from a URL built from the phone id
     * and the page number.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public final ImageGallery gallery = ImageGallery.this;
        public final int phoneId, totalImages;

        public ImagePagerAdapter(int phoneId, int totalImages) {
            this.phoneId = phoneId;
            this.totalImages = totalImages;
        }

        @Override
        public int getCount() {
            return this.totalImages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.image_gallery_object, container, false);
            final TouchImageView view = layout.findViewById(R.id.img);
            // Pages count from 0 but image numbers count from 1, so position 0 loads image 1.
            Picasso.with(container.getContext()).load("https://www.catalog.example/phone-pics/".concat(phoneId + "%20(" + (position + 1) + ").jpg")).into(view, null);
            view.setOnClickListener(new ImageGalleryInfoToggleClickListener(this));
            view.setOnTouchImageViewListener(new GalleryZoomListener(this, view));
            layout.findViewById(R.id.tvLoading).setOnClickListener(new ImageGalleryOverlayToggleClickListener(this));
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same layout that instantiateItem added, since that layout was the key.
            container.removeView((View) object);
        }
    }

    /**
     * Fetches the phone's name, image count and index fields for one phone id off the main thread,
     * then builds the gallery from them on the main thread.
     */
    public class ImagesFetchTask extends AsyncTask<Integer, Integer, String> {
        public final ImageGallery gallery = ImageGallery.this;
        public boolean online = false;
        @Override
        public String doInBackground(Integer... phoneIds) {

            try {
                List<String> postBodyArray = new ArrayList<>();
                postBodyArray.add("phone_id=".concat(String.valueOf(phoneIds[0])));
                postBodyArray.add("access_key=YOUR_ACCESS_KEY");
                String postBody = "";
                try {
                    postBody = TextUtils.join("&", postBodyArray.toArray());
                    postBody = Specification.encrypt(postBody);
                } catch (Exception e) {
                    // do nothing
                }
                byte[] postData = ("data=".concat(postBody)).getBytes(StandardCharsets.UTF_8);
                int postDataLength = postData.length;
                URL url = new URL("https://app.catalog.example/phone-images.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(postData);
                wr.close();
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader( conn.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                conn.disconnect();
                return sb.toString();
            } catch (IllegalArgumentException e){
                e.getMessage();
            } catch (IOException exception) {
                exception.getMessage();
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Specification.decrypt(result));
                    // A failure reply, or one missing any of the fields below, shows the retry view.
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        onPostExecute(null);
                        return;
                    }
                    phoneName = jsonObject.getString("phone_name");
                    totalImages = jsonObject.getInt("total_images");

                    setTitle(phoneName);

                    // Must run before the adapter is set, because page selection indexes
                    // thumbnails, which addThumbnails sizes to totalImages.
                    addThumbnails();

                    viewPager.setAdapter(new ImagePagerAdapter(phoneId, totalImages));
                    // Starts the idle clock now so the strip stays up for a few seconds after
                    // loading.
                    lastTouchTime = System.currentTimeMillis();
                    hideThumbnails();

                    // App Index
                    appIndexUrl = Uri.parse(jsonObject.getString("app_index_url"));
                    appIndexTitle = jsonObject.getString("app_index_title");
                    appIndexDesc = jsonObject.getString("app_index_desc");
                    client.connect();
                    AppIndex.AppIndexApi.start(client, buildAction());
                } catch (Exception ignored) {
                    onPostExecute(null);
                    return;
                }
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                findViewById(R.id.noConnection).setOnClickListener(new ImageGalleryRetryClickListener(this));
                TextView tv = findViewById(R.id.noConnectionText);
                if (online) {
                    tv.setText(R.string.something_went_wrong_try_again);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Recorded so that a failure shows a generic error when a network was available,
            // rather than the layout's default text.
            online = MainActivity.isNetworkAvailable(ImageGallery.this);
        }
    }

    /**
     * Rebuilds the strip with one thumbnail per image, in order; clearing the container first
     * keeps a second call from adding duplicates. For each image it prefetches the full-size
     * picture into Picasso's cache and loads the small thumbnail with ImageLoadTask. Clicking a
     * thumbnail highlights it and moves the pager to its page.
     */
    public void addThumbnails() {
        LinearLayout thumbnailLayout = findViewById(R.id.thumbnailContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailLayout.removeAllViews();
        thumbnails = new ImageView[totalImages];
        for (int i = 0; i < totalImages; i++) {
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.thumbnail, null);
            thumbnails[i] = itemView.findViewById(R.id.thumbnail);
            Picasso.with(this).load("https://www.catalog.example/phone-pics/".concat(phoneId + "%20(" + (i + 1) + ").jpg")).fetch();
            new ImageLoadTask(thumbnails[i]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.catalog.example/thumbs/".concat(phoneId + "%20(" + (i + 1) + ").jpg"));
            // A final copy of the loop index for the click listener, whose own loop variable i
            // shadows the outer one.
            final int position = i;
            thumbnails[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < totalImages; i++) {
                        thumbnails[i].setBackgroundResource(R.drawable.border_grey);
                    }
                    v.setBackgroundResource(R.drawable.border_blue);
                    // Moving to a different page also fires onPageSelected, which repeats the
                    // highlighting and scrolls the strip.
                    viewPager.setCurrentItem(position);
                }
            });
            thumbnailLayout.addView(itemView, i);
        }
    }

    /**
     * Builds a completed view action from the fields set by the successful reply. It throws if
     * appIndexTitle or appIndexUrl is null. The description is optional, and the URL string serves
     * as both id and url.
     */
    public Action buildAction() {
        Bundle bundle = new Bundle();
        Preconditions.checkNotNull(appIndexTitle);
        bundle.putString("name", appIndexTitle);
        if (appIndexDesc != null) {
            bundle.putString("description", appIndexDesc);
        }
        Preconditions.checkNotNull(appIndexUrl);
        String url = appIndexUrl.toString();
        if (url != null) {
            bundle.putString("url", url);
        }
        String id = appIndexUrl.toString();
        if (id != null) {
            bundle.putString("id", id);
        }
        Thing object = new Thing.Builder().setName(bundle.getString("name")).setDescription(bundle.getString("description"))
                .setId(bundle.getString("id")).setUrl(Uri.parse(bundle.getString("url"))).build();
        Action.Builder actionBuilder = new Action.Builder(Action.TYPE_VIEW);
        actionBuilder.setObject(object);
        actionBuilder.setActionStatus(Action.STATUS_TYPE_COMPLETED);
        return actionBuilder.build();
    }

    /**
     * Checks every 2500 ms and hides the strip once more than 5000 ms have passed since
     * lastTouchTime, reposting itself until then. Example: with lastTouchTime set at load and no
     * touches, the checks at 2.5 s and 5.0 s see 2500 and 5000 ms, neither more than 5000, and
     * repost, and the check at 7.5 s hides the strip. A touch resets the clock and pushes the
     * hiding later.
     */
    public void hideThumbnails() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View thumbnailStrip = findViewById(R.id.horizontalThumbnailView);
                    // When the view is not found, the timer stops without reposting.
                    if (thumbnailStrip != null) {
                        if (System.currentTimeMillis() - lastTouchTime > 5000) {
                            thumbnailStrip.setVisibility(View.GONE);
                        } else {
                            hideThumbnails();
                        }
                    }
                } catch (Exception ignored) {
                    // do nothing
                }
            }
        }, 2500);
    }
}
