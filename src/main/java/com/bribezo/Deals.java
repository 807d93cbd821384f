/*
 * Shows one deal. onCreate reads the deal id, prepares the views and starts DealFetchTask, which
 * loads the deal JSON from the encrypted local cache or, when there is no entry, posts an
 * encrypted request to the server and caches a successful reply. Its onPostExecute fills the
 * title, description, dates, status tag, price buttons and related phones. On a first load it also
 * starts RelatedNewsLoadTask and, for cached data, UpdateCheckTask. When that check finds newer
 * data, it rewrites the cache entry and reruns DealFetchTask with fromUpdate set, which renders
 * again and stops there. App indexing starts after the last render of this chain and ends in
 * onStop.
 */
package com.bribezo;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;

import com.google.android.gms.common.internal.Preconditions;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.DealListAdapter;
import app.feed.GenericCacheDatabase;
import app.feed.LabelIcon;
import app.feed.NewsAdapter;
import app.feed.PhoneAdapter;
import app.feed.UrlClickableSpan;

import com.google.android.gms.common.api.GoogleApiClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Deals extends AppCompatActivity
{
    /**
     * Deal id from the "deal_id" intent extra. It stays 0 when the extra or the whole extras
     * bundle is missing.
     */
    public int dealId = 0;
    /**
     * Cache key for this deal, set in onCreate as 2000000000 plus dealId, so deal 15 uses key
     * 2000000015. Ids above 147483647 overflow int and wrap to a negative key.
     */
    public int				dealKey = 0;
    public GenericCacheDatabase 	dealDatabase;
    /**
     * Screen width in dp, used to size the requested primary image. 320 holds only until onCreate
     * measures the display.
     */
    public int screenWidthDp = 320;

    /**
     * App indexing URL, title and description, read from the fetched JSON. They stay null until a
     * successful render, and buildAppIndexAction needs the title and URL non-null.
     */
    public Uri appIndexUrl;
    public String appIndexTitle;
    public String appIndexDesc;
    /**
     * App Indexing client: built in onCreate, connected just before the view action starts, and
     * disconnected in onStop.
     */
    public GoogleApiClient dealSession;

    public ImageView		imageView;
    public TextView		titleView;
    public TextView		descView;
    public TextView		dateView;
    public TextView		startsView;
    public TextView		endsView;
    public TextView		timeLeftView;
    public ImageView		tagImageView;
    public TextView		tagTextView;

    public PhoneAdapter relatedPhonesAdapter;
    public NewsAdapter trendingNewsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_deals);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The share button stays hidden until a deal renders, because its click shares
        // appIndexTitle and appIndexUrl, which are null before then.
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareUri(Deals.this, appIndexTitle, appIndexUrl);
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts pixels to dp: a 1080-pixel-wide screen at density 3.0 gives 360.
        screenWidthDp = Math.round(dm.widthPixels / dm.density);

        try {
            // getExtras returns null for an intent without extras; the resulting exception is
            // caught and dealId stays 0.
            Bundle extras = getIntent().getExtras();

            if(extras.containsKey("deal_id")) {
                dealId = extras.getInt("deal_id");
            }
        }
        catch(Exception ex) {}

        dealDatabase = GenericCacheDatabase.getInstance(this);

        titleView = (TextView)findViewById(R.id.title);
        descView = (TextView)findViewById(R.id.desc);
        dateView = (TextView)findViewById(R.id.date);
        imageView = (ImageView)findViewById(R.id.ivImage);

        TextView labelDealStarts = findViewById(R.id.dealStarts);
        startsView = (TextView)findViewById(R.id.dealStartsVal);
        TextView labelDealEnds = findViewById(R.id.dealEnds);
        endsView = (TextView)findViewById(R.id.dealEndsVal);
        TextView buyNow = (TextView)findViewById(R.id.buyNow);

        TextView relatedPhones  = (TextView)findViewById(R.id.tvRelatedPhones);
        TextView trendingNews  = (TextView)findViewById(R.id.tvTrendingNews);

        tagImageView = (ImageView)findViewById(R.id.dealTag);
        tagTextView = (TextView)findViewById(R.id.dealTagText);

        timeLeftView = (TextView)findViewById(R.id.dealTimeLeft);

        titleView.setTypeface(MainActivity.mediumTypeface);
        dateView.setTypeface(MainActivity.lightTypeface);
        descView.setTypeface(MainActivity.lightTypeface);
        labelDealStarts.setTypeface(MainActivity.mediumTypeface);
        startsView.setTypeface(MainActivity.lightTypeface);
        labelDealEnds.setTypeface(MainActivity.mediumTypeface);
        endsView.setTypeface(MainActivity.lightTypeface);
        buyNow.setTypeface(MainActivity.mediumTypeface);
        relatedPhones.setTypeface(MainActivity.mediumTypeface);
        trendingNews.setTypeface(MainActivity.mediumTypeface);
        tagTextView.setTypeface(MainActivity.mediumTypeface);
        timeLeftView.setTypeface(MainActivity.regularTypeface);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        RecyclerView rvPhones = (RecyclerView) findViewById(R.id.rvRelatedPhones);
        rvPhones.setHasFixedSize(true);
        rvPhones.setNestedScrollingEnabled(false);
        // A one-column grid lays the cards out as a single vertical list. The adapter starts empty
        // and DealFetchTask fills it once the deal loads.
        rvPhones.setLayoutManager(gridLayoutManager);

        relatedPhonesAdapter = new PhoneAdapter(this, new ArrayList<>(), R.layout.card_view_phone_alt);

        rvPhones.setAdapter(relatedPhonesAdapter);

        GridLayoutManager gridLayoutManagerNews = new GridLayoutManager(this, 1);

        RecyclerView rvNews = (RecyclerView) findViewById(R.id.rvTrendingNews);
        rvNews.setHasFixedSize(true);
        rvNews.setNestedScrollingEnabled(false);
        rvNews.setLayoutManager(gridLayoutManagerNews);

        // Also starts empty; RelatedNewsLoadTask later adds up to four trending items.
        trendingNewsAdapter = new NewsAdapter(this, new ArrayList(), R.layout.card_view_news_alt);

        rvNews.setAdapter(trendingNewsAdapter);

        // Must run after dealId is read and before the fetch task starts, because every task uses
        // this key for the cache. With no extra, dealId 0 gives key 2000000000.
        dealKey = (2000000000 + dealId);

        DealFetchTask loadTask = new DealFetchTask (
                false);
        // The thread pool executor lets this task run alongside the tasks it later starts, instead
        // of queuing them on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

        // App Indexing
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // The client is only built here. It is connected later, right before the index action
        // starts.
        builder.addApi(AppIndex.API);
        dealSession = builder.build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow reports android.R.id.home and is handled like the back button.
        if(id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop()
    {
        // Ends the view action that was started after loading, then disconnects. If no deal was
        // rendered, the null title makes buildAppIndexAction throw, and the catch still lets
        // super.onStop run.
        try {
            AppIndex.AppIndexApi.end(dealSession, buildAppIndexAction());

            dealSession.disconnect();
        }
        catch (Exception ex) {}

        super.onStop();
    }

    /**
     * Rebuilds the buy buttons from the prices array; each object needs url, title, sub-title,
     * price and store strings. Old buttons are removed first, so the second render after an update
     * does not stack duplicates. A missing key throws and ends the loop, keeping the buttons added
     * so far.
     */
    public void showPrices(JSONArray urls)
    {
        try {
            LinearLayout buyNowContainer = (LinearLayout) findViewById(R.id.buyNowContainer);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

            buyNowContainer.removeAllViews();

            for (int i = 0; i < urls.length(); i++) {
                JSONObject priceObj = urls.getJSONObject(i);

                RelativeLayout buyNowButton;

                buyNowButton = (RelativeLayout) inflater.inflate(R.layout.deal_price_button, null);

                LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Each button gets an 8 dp bottom margin, converted to pixels for the current
                // density.
                int buyNowMargin = Specification.dpToPx(this, 8.0F);
                relativeLayoutParams.setMargins(0, 0, 0, buyNowMargin);

                buyNowButton.setLayoutParams(relativeLayoutParams);

                // Read into a local per iteration so each click listener opens its own price's
                // link.
                String linkUrl = priceObj.getString("url");

                buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));

                        startActivity(browserIntent);
                    }
                });

                TextView buyNowLabel = (TextView) buyNowButton.findViewById(R.id.storeTitle);
                TextView buyNowPrice = (TextView) buyNowButton.findViewById(R.id.storeSubTitle);

                buyNowLabel.setTypeface(MainActivity.regularTypeface);
                buyNowPrice.setTypeface(MainActivity.lightTypeface);

                buyNowLabel.setText(priceObj.getString("title"));
                // The second line joins sub-title and price, so "64 GB" and "9999" give "64 GB -
                // 9999".
                buyNowPrice.setText(priceObj.getString("sub-title") + " - " + priceObj.getString("price"));

                String store = priceObj.getString("store");
                ImageView logoImage = (ImageView) buyNowButton.findViewById(R.id.storeLogo);

                // The store name is matched without case against three known stores to pick a
                // logo; any other store gets the generic logo drawable.
                if (store.equalsIgnoreCase("snapdeal")) {
                    logoImage.setImageResource(R.drawable.deal_button_snapdeal);
                } else if (store.equalsIgnoreCase("amazon")) {
                    logoImage.setImageResource(R.drawable.deal_button_amazon);
                } else if (store.equalsIgnoreCase("flipkart")) {
                    logoImage.setImageResource(R.drawable.deal_button_flipkart);
                } else {
                    logoImage.setImageResource(R.drawable.logo);
                }

                // Adding at index i keeps the buttons in array order.
                buyNowContainer.addView(buyNowButton, i);
            }
        }
        catch (Exception ex) { ex.toString(); }
    }

    /**
     * Builds the App Indexing view action for the loaded deal. checkNotNull throws on a null title
     * or URL, so it works only after a successful render. The URL string serves as both the id and
     * the url of the indexed item, and a null description is left out.
     */
    public Action buildAppIndexAction()
    {
// Title, description and URL of the current content, shown in search results.
        String title = appIndexTitle;

        String description = appIndexDesc;

        Uri url = appIndexUrl;

        Bundle b = new Bundle();
        Preconditions.checkNotNull(title);
        b.putString("name", title);
        if(description != null) {
            b.putString("description", description);
        }

        Preconditions.checkNotNull(url);
        if(url.toString() != null) {
            b.putString("url", url.toString());
        }

        if(url.toString() != null) {
            b.putString("id", url.toString());
        }

        Thing obj = new Thing.Builder().setName(b.getString("name")).setDescription(b.getString("description"))
                .setId(b.getString("id")).setUrl(Uri.parse(b.getString("url"))).build();
        Action.Builder builder = new Action.Builder(Action.TYPE_VIEW);
        builder.setObject(obj);
        builder.setActionStatus(Action.STATUS_TYPE_COMPLETED);

        return builder.build();
    }

    public void setDescriptionHtml(TextView descView, String html)
    {
        Spanned body = Html.fromHtml(html);

        Spannable description;

        if(body == null) {
            body = Html.fromHtml("");
        }

        // For "Deal \n" of length 6, end steps to 5 and 4, both whitespace, and stops at 3,
        // keeping the first 4 characters "Deal". All-whitespace text leaves end at -1 and an empty
        // result.
        int end = body.length();

        // Drop trailing whitespace
        while (--end >= 0
                && Character.isWhitespace(body.charAt(end))) { }

        int start = 0;
        CharSequence trimmedText = body.subSequence(start, end + 1);

        description = new SpannableStringBuilder(trimmedText);

        // getSpans returns an array, so spans can be swapped inside the loop without disturbing
        // the iteration.
        URLSpan[] urls = description.getSpans(0, trimmedText.length(), URLSpan.class);

        for(URLSpan url : urls)
        {
            int cstart = description.getSpanStart(url);
            int cend = description.getSpanEnd(url);
            int flags = description.getSpanFlags(url);

            // The replacement is set over the same range with the same flags before the old
            // URLSpan is removed, so each link keeps its exact position and behaviour flags.
            UrlClickableSpan newSpan = new UrlClickableSpan(this, url);
            description.setSpan(newSpan, cstart, cend, flags);
            description.removeSpan(url);
        }

        descView.setText(description);
        // Without LinkMovementMethod the TextView does not pass touches to clickable spans, so the
        // links would not respond.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    ///////////// Related News load task ////////////////
    public final class RelatedNewsLoadTask extends AsyncTask
    {
        public final int mode = 0; // 0: wait for the news lists loaded by MainActivity

        /**
         * An interrupt during the sleep also ends the wait. Every path returns null, because
         * onPostExecute reads the static lists directly.
         */
        @Override
        public final Object doInBackground(Object[] object)
        {
            if(mode == 0)
            {
                try {
                    // Polls every 200 ms until MainActivity has filled both news lists. If either
                    // list stays empty, this loops until the screen is destroyed.
                    while(MainActivity.recentNews.size() == 0 || MainActivity.trendingNews.size() == 0) {
                        if(isDestroyed()) break;
                        Thread.sleep(200);
                    }

                    return null;
                }
                catch (InterruptedException ex) { ex.toString(); }
            }

            return null;
        }

        /**
         * Adds at most the first four trending items: ten give items 0 to 3, three give all three.
         * If the wait ended because the screen was destroyed with an empty list, subList(0, 0)
         * adds nothing.
         */
        @Override
        public final void onPostExecute(Object object)
        {
            String result = (String) object;
            super.onPostExecute(result);

            if(mode == 0) {
                trendingNewsAdapter.addItems(MainActivity.trendingNews.subList(0, MainActivity.trendingNews.size() < 4 ? MainActivity.trendingNews.size() : 4));
            }
        }
    }

    public final class UpdateCheckTask extends AsyncTask
    {
        /**
         * Asks the server whether the deal changed since the date_modified passed as the first
         * execute argument. A reply with success true carries the new deal under "data", which
         * replaces the cache entry. It returns 1 then, and 0 on a false success or any exception.
         */
        @Override
        public final Object doInBackground(Object[] object)
        {
            String[] params = (String[]) object;

            try {
                ArrayList<String> opts = new ArrayList<String>();

                try {
                    // Before encryption, the query for deal 15 reads
                    // "deal_id=15&date_modified=<value>&access_key=...". If encryption throws, an
                    // empty string is sent.
                    opts.add("deal_id=" + dealId);
                    opts.add("date_modified=" + params[0]);

                    opts.add("access_key=YOUR_ACCESS_KEY");
                }
                catch (Exception ex) { ex.toString(); }

                String stringToSend = "";

                try {
                    stringToSend = "" + TextUtils.join("&", opts.toArray());
                    stringToSend = Specification.encrypt(stringToSend);
                }
                catch (Exception ex) { ex.toString(); }

                // The encrypted text travels in a single form field named data. Content-Length is
                // the UTF-8 byte count of this body.
                String params_full = "data=" + stringToSend;
                byte[] bs = params_full.getBytes(StandardCharsets.UTF_8);

                URL url = new URL("https://app.mobiledeals.example/check-for-update.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Content-Length", Integer.toString( bs.length ));
                // Waits up to 15 s to connect and 10 s per read; a timeout throws and the task
                // returns 0.
                conn.setReadTimeout( 10000 );
                conn.setConnectTimeout( 15000 );

                OutputStream wr = conn.getOutputStream();
                DataOutputStream localDataOutputStream = new DataOutputStream(wr);
                localDataOutputStream.write(bs);
                localDataOutputStream.close();

                StringBuffer response = new StringBuffer();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader in = new BufferedReader(reader);
                String inputLine;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before it is decrypted.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                String _data = response.toString();
                in.close();
                conn.disconnect();
                _data = Specification.decrypt(_data);
                JSONObject json = new JSONObject(_data);
                boolean success = json.getBoolean("success");

                if(success)
                {
                    // Replace the cached deal with the updated data
                    String updatedData = json.getJSONObject("data").toString();
                    // The new data is encrypted before saving because DealFetchTask decrypts
                    // whatever it loads under this key.
                    dealDatabase.deleteEntry(dealKey);
                    dealDatabase.saveEntry(new CacheObject(
                            dealKey, Specification.encrypt(updatedData)));

                    return 1;
                }
            }
            catch (IllegalArgumentException e) { e.toString(); }
            catch(Exception ex) { ex.toString(); }

            return 0;
        }

        @Override
        public final void onPostExecute(Object object) {
            Integer result = (Integer) object;
            super.onPostExecute(result);

            // On an update, the screen reloads from the fresh cache entry. That task is marked
            // as fromUpdate, so it will not trigger another update check.
            if(result != null && result == 1)
            {
                DealFetchTask loadTask = new DealFetchTask (
                        true);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            }
            else
            {
                // When nothing changed or the check failed, the cached render stands and indexing
                // starts here instead of after a reload.
                dealSession.connect();
                AppIndex.AppIndexApi.start(dealSession, buildAppIndexAction());
            }

        }
    }

    ///////////// Deal fetch task ///////////////////////
    public final class DealFetchTask extends AsyncTask
    {
        /**
         * Network availability, recorded before the fetch. On failure it selects the try-again
         * message when a network was up.
         */
        public boolean showRetryError = false;
        /**
         * True for the reload after an update check. Such a run starts neither the news task nor
         * another update check.
         */
        public boolean fromUpdate = false;
        /**
         * Set when the cache had no entry, so the data came straight from the server and no update
         * check follows.
         */
        public boolean noCachedData = false;
        public final Deals deals = Deals.this;

        public DealFetchTask(boolean fromUpdate)
        {
            super();
            this.fromUpdate = fromUpdate;
        }

        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the value is ready by the time
            // onPostExecute reads it.
            showRetryError = MainActivity.isNetworkAvailable(Deals.this);
        }

        @Override
        public final Object doInBackground(Object[] object)
        {
            try {
                // A cache hit returns the decrypted JSON at once and skips the network. A decrypt
                // or parse failure lands in the outer catch and returns null without any server
                // request.
                CacheObject cacheObj = dealDatabase.loadEntry(dealKey);

                if(cacheObj != null) {
                    String unencryptedData = cacheObj.getJSONData();
                    unencryptedData = Specification.decrypt(unencryptedData);

                    JSONObject json = new JSONObject(unencryptedData);
                    return json;
                }
                else {
                    noCachedData = true;
                }

                ArrayList<String> opts = new ArrayList<String>();

                try {
                    // Before encryption, the body for deal 15 reads "id=15&access_key=...".
                    opts.add("id=" + dealId);

                        opts.add("access_key=YOUR_ACCESS_KEY");
                    }
                catch (Exception ex) { ex.toString(); }

                try {
                    String stringToSend = "";

                    try {
                        stringToSend = "" + TextUtils.join("&", opts.toArray());
                        stringToSend = Specification.encrypt(stringToSend);
                    }
                    catch (Exception ex) { ex.toString(); }

                        // Fetch the deal from the server
                        String params_full = "data=" + stringToSend;
                        byte[] bs = params_full.getBytes(StandardCharsets.UTF_8);

                        URL url = new URL("https://app.mobiledeals.example/phone-deals.php");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("charset", "utf-8");
                        conn.setRequestProperty("Content-Length", Integer.toString( bs.length ));
                        conn.setReadTimeout( 10000 );
                        conn.setConnectTimeout( 15000 );

                        OutputStream wr = conn.getOutputStream();
                        DataOutputStream localDataOutputStream = new DataOutputStream(wr);
                        localDataOutputStream.write(bs);
                        localDataOutputStream.close();

                        String _data;
                        StringBuffer response = new StringBuffer();
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader reader = new InputStreamReader(inputStream);
                        BufferedReader in = new BufferedReader(reader);
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        _data = response.toString();
                        in.close();
                        conn.disconnect();

                        if(_data != null) {
                            // reply keeps the still-encrypted text, which is what gets cached;
                            // only the decrypted copy is parsed.
                            String reply = _data;
                            _data = Specification.decrypt(_data);

                            JSONObject json = new JSONObject(_data);
                            // Cache the encrypted response
                            // only when it reports success, so a failure is fetched again
                            if(json.optBoolean("success"))
                                dealDatabase.saveEntry(new CacheObject(
                                        dealKey, reply));
                            // The JSON is returned even when success is false, and onPostExecute
                            // then treats it as a failure.
                            return json;
                        }
                        else
                            return null;
                }
                catch (IllegalArgumentException e) { e.toString(); }
                catch (Exception e) { e.toString(); }
            }
            catch (IllegalArgumentException e) { e.toString(); }
            catch (Exception e) { e.toString(); }

            return null;
        }

        @Override
        public final void onPostExecute(Object object) {
            // Renders only a JSON whose success is true. Anything else, including null, shows the
            // retry layout, except on an update reload, which leaves the earlier render as is. A
            // missing key throws into the catch, leaving the screen partly filled and the progress
            // overlay showing.
            JSONObject result = (JSONObject) object;

            try {
                if (result != null && result.has("success") && result.getBoolean("success")) {
                    //Parse the deal
                    JSONObject deal = result.getJSONObject("deal");

                    String title = deal.getString("title");
                    titleView.setText(title);
                    String	link = deal.getString("url");

                    setDescriptionHtml(descView, deal.getString("content"));

                    String date = deal.getString("date_created");
                    date = NewsAdapter.formatTime(date);
                    dateView.setText(date);

                    if (MainActivity.loadImages) {
                        String imageUrl = deal.getString("image_url");
                        // Screen dp times 1.75, appended to the image URL: 360 dp gives 630, so
                        // the request is imageUrl followed by "630".
                        long primaryImageWidth = Math.round(screenWidthDp * 1.75);

                        RequestCreator imageLoad = Picasso.with(Deals.this).load(imageUrl + primaryImageWidth);
                        imageLoad.placeholder(R.drawable.default_image_big);
                        imageLoad.into(imageView, null);
                    }

                    // Start and end are epoch seconds, formatted in the device time zone.
                    startsView.setText(new SimpleDateFormat("hh:mm a 'on' MMM dd, yyyy").format(
                            new Date(deal.getLong("start_date") * 1000)));
                    endsView.setText(new SimpleDateFormat("hh:mm a 'on' MMM dd, yyyy").format(
                            new Date(deal.getLong("end_date") * 1000)));

                    // start_date and end_date are epoch seconds, scaled here to milliseconds for
                    // comparison with the current time.
                    long curTime = System.currentTimeMillis();
                    long startDate = deal.getLong("start_date") * 1000;
                    long endDate = deal.getLong("end_date") * 1000;

                    // A past end means expired with no countdown. A future start means upcoming.
                    // Otherwise the deal is running and shows hot or ongoing, depending on the
                    // "hot" flag, plus an "Ends in" countdown.
                    if(endDate < curTime) {
                        timeLeftView.setVisibility(View.GONE);
                        tagImageView.setImageResource(R.drawable.deal_expired);
                        tagTextView.setText(R.string.deal_expired);
                    }
                    else if(startDate > curTime){
                        tagImageView.setImageResource(R.drawable.deal_upcoming);
                        tagTextView.setText(R.string.deal_upcoming);

                        // The start countdown shows only in the last 30 minutes: 10 minutes out
                        // gives 600000 ms, below 1800000, so it shows, while 45 minutes out hides
                        // it.
                        if((startDate - curTime) < 1000 * 60 * 30/* half hour */) {
                            timeLeftView.setVisibility(View.VISIBLE);
                            timeLeftView.setText("Start in " + DealListAdapter.formatDuration(startDate - curTime));
                        }
                        else {
                            timeLeftView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        if(deal.getInt("hot") == 1) {
                            tagImageView.setImageResource(R.drawable.deal_hot);
                            tagTextView.setText(R.string.deal_hot);
                        }
                        else {
                            tagImageView.setImageResource(R.drawable.deal_ongoing);
                            tagTextView.setText(R.string.deal_ongoing);
                        }

                        timeLeftView.setVisibility(View.VISIBLE);
                        timeLeftView.setText("Ends in " + DealListAdapter.formatDuration(endDate - curTime));
                    }

                    // "prices" holds a JSON array encoded as a string, so it is parsed from text
                    // here.
                    showPrices(new JSONArray(deal.getString("prices")));

                    // Parse related phones
                    JSONArray relatedPhones = result.getJSONArray("related-phones");
                    String phones = "";

                    ArrayList<LabelIcon> phoneList = new ArrayList<LabelIcon>();

                    for(int i = 0; i < relatedPhones.length(); i ++)
                    {
                        JSONObject phone = (JSONObject) relatedPhones.get(i);
                        int phoneId = phone.getInt("phone_id");

                        LabelIcon labelIcon = new LabelIcon(phone.getString("phone_name"), phoneId);
                        phoneList.add(labelIcon);

                        phones += phone.getString("phone_name") + " ";
                    }

                    // Remove old list of phones
                    relatedPhonesAdapter.phones.clear();
                    relatedPhonesAdapter.notifyDataSetChanged();

                    relatedPhonesAdapter.addPhones(phoneList);

                    // The share button and buildAppIndexAction read these, so they are set before
                    // either can run below.
                    appIndexUrl = Uri.parse(result.getString("app_index_url"));
                    appIndexTitle = result.getString("app_index_title");
                    appIndexDesc = result.getString("app_index_desc");

                // Only a first render starts follow-up work. Cached data gets an update check,
                // fresh server data starts indexing at once, and a reload after an update also
                // starts indexing directly.
                if(fromUpdate == false) {
                    RelatedNewsLoadTask loadTask = new RelatedNewsLoadTask();
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

                    if (noCachedData == false) {
                        // Check for update
                        UpdateCheckTask updateTask = new UpdateCheckTask();
                        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{deal.getString("date_modified")});
                    }
                    else {
                        dealSession.connect();
                        AppIndex.AppIndexApi.start(dealSession, buildAppIndexAction());
                    }
                }
                else {
                    dealSession.connect();
                    AppIndex.AppIndexApi.start(dealSession, buildAppIndexAction());
                }

                // The progress overlay and the share button change only on success.
                View progReloadView = findViewById(R.id.progressBarContainer);
                progReloadView.setVisibility(View.GONE);

                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.show();
            }
            else {
                if(fromUpdate == false) {
                    View progBar = findViewById(R.id.progressBar);
                    progBar.setVisibility(View.GONE);
                    TextView noConnectionText;
                    View noConnectionLayout = findViewById(R.id.noConnection);

                    noConnectionLayout.setVisibility(View.VISIBLE);

                    noConnectionLayout.setOnClickListener(new DealsRetryClickListener(this));

                    noConnectionText = findViewById(R.id.noConnectionText);
                    // When a network was up before the fetch, the message switches to the
                    // try-again text; otherwise the layout's own text stays.
                    if (showRetryError) {
                        noConnectionText.setText(R.string.something_went_wrong_try_again);
                    }
                }
            }
            }
            catch (Exception ex) { ex.toString(); }
        }
    }
}
