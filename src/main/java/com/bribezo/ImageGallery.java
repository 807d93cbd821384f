package com.bribezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.feed.GalleryZoomListener;
import app.feed.ImageLoadTask;

import g3.j0_2;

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

public class ImageGallery extends d.h_2 {

    public int phoneId, totalImages;
    public String phoneName;
    public ExtendedViewPager viewPager;
    public ImageView thumbnails[];
    public j0_2 client;
    public Uri appIndexUrl;
    public String appIndexTitle, appIndexDesc;
    public HorizontalScrollView horizontalScrollView;
    public long lastTouchTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_image_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        n(toolbar);

        m().m(true);

        // Default phone id, used when the intent has no extras or no phone_id key.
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
        ViewPager.i_2 pageChangeListener = new ViewPager.i_2() {
            @Override
            public void b(int position) {
                // Every thumbnail except the current one gets the grey border; this requires
                // thumbnails to hold totalImages entries, which addThumbnails ensures.
                for (int i = 0; i < totalImages; i++) {
                    if (i != position) {
                        thumbnails[i].setBackgroundResource(R.drawable.border_grey);
                    }
                }
                thumbnails[position].setBackgroundResource(R.drawable.border_blue);
                // Scrolls the strip so the selected thumbnail sits about one 100dp slot from the
                // left edge; position 0 scrolls to a negative offset.
                horizontalScrollView.scrollTo((position - 1) * Specification.dpToPx(ImageGallery.this, 100.0F), 0);
            }
            @Override
            public void a(int arg0) {
                // do nothing
            }
            @Override
            public void c(float arg0, int arg1) {
                // do nothing
            }
        };
        // register the page change listener on the pager
        if (viewPager.i0 == null) {
            viewPager.i0 = new ArrayList<>();
        }
        viewPager.i0.add(pageChangeListener);

        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the strip postpones the auto-hide in hideThumbnails; returning
                // false lets the scroll still happen.
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });

        new ImagesFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneId);
        f3.e_2.a_2 clientBuilder = new f3.e_2.a_2(this);
        clientBuilder.a(z2.b_2.a);
        client = clientBuilder.b();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                MainActivity.shareUri(this, appIndexTitle, appIndexUrl);
                // Falls through to the superclass after sharing instead of consuming the event.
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
            z2.b_2.b.a(client, buildAction());
            client.b();
        } catch (Exception e) {
            // do nothing
        }
        super.onStop();
    }

    public class ImagePagerAdapter extends b1.a_2 {

        public final int phoneId, totalImages;

        public ImagePagerAdapter(int phoneId, int totalImages) {
            this.phoneId = phoneId;
            this.totalImages = totalImages;
        }

        @Override
        public int c() {
            return this.totalImages;
        }

        @Override
        public boolean f(View view, Object object) {
            return view == object;
        }

        @Override
        public Object e(ViewGroup container, final int position) {
            Context context = container.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.image_gallery_object, container, false);
            final TouchImageView view = layout.findViewById(R.id.img);
            // Image URLs are numbered from 1, e.g. phone 2500, position 0 gives "2500%20(1).jpg".
            d6.u_2.g(container.getContext()).e("https://www.catalog.example/phone-pics/".concat(phoneId + "%20(" + (position + 1) + ").jpg")).d(view, null);
            view.setOnClickListener(new ImageGalleryInfoToggleClickListener(this));
            view.setOnTouchImageViewListener(new GalleryZoomListener(this, view));
            ((TextView) layout.findViewById(R.id.tvLoading)).setOnClickListener(new ImageGalleryOverlayToggleClickListener(this));
            container.addView(layout);
            return layout;
        }

        @Override
        public void a(ViewGroup container, Object object) {
            container.removeView((View) object);
        }
    }

    public class ImagesFetchTask extends AsyncTask<Integer, Integer, String> {
        public boolean online = false;
        @Override
        public String doInBackground(Integer... q) {

            try {
                List<String> postBodyArray = new ArrayList<>();
                postBodyArray.add("phone_id=".concat(String.valueOf(q[0])));
                Typeface typeface = MainActivity.typeface;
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
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader( conn.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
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
                    // success is read but not checked; a response missing any of the fields below
                    // skips the rest, including the index setup.
                    boolean success = jsonObject.getBoolean("success");
                    phoneName = jsonObject.getString("phone_name");
                    totalImages = jsonObject.getInt("total_images");

                    setTitle(phoneName);

                    // Thumbnails must be built before the adapter is set, because the page
                    // listener indexes into the thumbnails array.
                    addThumbnails();

                    viewPager.setAdapter(new ImagePagerAdapter(phoneId, totalImages));
                    // Resets the idle timer so the strip stays visible for at least 5 seconds
                    // after loading.
                    lastTouchTime = System.currentTimeMillis();
                    hideThumbnails();

                    // App Index
                    appIndexUrl = Uri.parse(jsonObject.getString("app_index_url"));
                    appIndexTitle = jsonObject.getString("app_index_title");
                    appIndexDesc = jsonObject.getString("app_index_desc");
                    client.a();
                    z2.b_2.b.b(client, buildAction());
                } catch (Exception ignored) {
                }
                // The progress overlay is hidden even when parsing failed.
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
            online = MainActivity.isNetworkAvailable(ImageGallery.this);
        }
    }

    public void addThumbnails() {
        LinearLayout thumbnailLayout = findViewById(R.id.thumbnailContainer);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailLayout.removeAllViews();
        // Rebuilt to totalImages entries; removeAllViews keeps a reload from duplicating views.
        thumbnails = new ImageView[totalImages];
        for (int i = 0; i < totalImages; i++) {
            LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.thumbnail, null);
            thumbnails[i] = itemView.findViewById(R.id.thumbnail);
            // Preloads the full-size image into the shared loader cache; the thumbnail itself
            // loads from the thumbs path.
            d6.u_2.g(this).d("https://www.catalog.example/phone-pics/".concat(phoneId + "%20(" + (i + 1) + ").jpg"));
            new ImageLoadTask(thumbnails[i]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.catalog.example/thumbs/".concat(phoneId + "%20(" + (i + 1) + ").jpg"));
            final int position = i;
            thumbnails[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < totalImages; i++) {
                        thumbnails[i].setBackgroundResource(R.drawable.border_grey);
                    }
                    v.setBackgroundResource(R.drawable.border_blue);
                    viewPager.setCurrentItem(position);
                }
            });
            thumbnailLayout.addView(itemView, i);
        }
    }

    public z2.a_2 buildAction() {
        Bundle bundle = new Bundle();
        h3.l.i(appIndexTitle);
        bundle.putString("name", appIndexTitle);
        if (appIndexDesc != null) {
            bundle.putString("description", appIndexDesc);
        }
        h3.l.i(appIndexUrl);
        String url = appIndexUrl.toString();
        if (url != null) {
            bundle.putString("url", url);
        }
        String id = appIndexUrl.toString();
        if (id != null) {
            bundle.putString("id", id);
        }
        z2.c_2 object = new z2.c_2(bundle);
        z2.a_2.a_3 actionBuilder = new z2.a_2.a_3();
        actionBuilder.c(object);
        actionBuilder.b();
        return actionBuilder.a();
    }

    /**
     * Checks every 2.5 s and hides the strip only after more than 5 s without a touch; it
     * reschedules itself until then, and once hidden it is never shown again.
     */
    public void hideThumbnails() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View thumbnails = findViewById(R.id.horizontalThumbnailView);
                    if (thumbnails != null) {
                        if (System.currentTimeMillis() - lastTouchTime > 5000) {
                            thumbnails.setVisibility(View.GONE);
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
