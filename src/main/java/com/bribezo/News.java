/*
 * Shows one article in a WebView under a toolbar, with an adaptive banner ad and extra lists of
 * trending news, recent news and new phones taken from MainActivity's static lists. onCreate reads
 * the "url" and "type" extras, rewrites the URL's host prefix, wires the WebView to
 * NewsWebViewClient and AndroidBridge, loads the page, and starts BottomNewsLoader, which waits in
 * the background until those lists are filled. Script in the page calls
 * AndroidBridge.setAppIndexParam to fill the app-index fields; onPageFinished then starts an App
 * Indexing view action built by getAppIndexAction, and onStop ends it. The connectionFailed flag
 * is shared between onPageFinished and the retry view.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.feed.ImageViewerTask;
import app.feed.NewsAdapter;
import app.feed.NewsItem;
import app.feed.NewsScreenClickListener;
import app.feed.PhoneAdapter;

public class News extends AppCompatActivity
{
    public WebView webView;

    public ProgressBar imageProgressBar;

    public NewsAdapter bottomNewsAdapter;
    public PhoneAdapter newReleasesAdapter;

    /**
     * Full-screen overlay for a single image; while it is visible, the back button closes it
     * instead of leaving the screen.
     */
    public RelativeLayout imageViewerLayout;
    public TouchImageView imageViewer;

    /**
     * Filled only by AndroidBridge.setAppIndexParam from page script; getAppIndexAction needs
     * appIndexUrl and appIndexTitle to be non-null.
     */
    public Uri appIndexUrl;
    public String appIndexTitle;
    public String appIndexDescription;
    public String appIndexImage;
    public GoogleApiClient appIndexClient;

    public TextView bottomNewsLabel;
    public TextView secondBottomNewsLabel;

    /**
     * Set by showNoConnection and cleared by the retry click; while true, onPageFinished leaves
     * the error view up and skips app indexing.
     */
    public boolean connectionFailed = false;

    public RelativeLayout adMobLayout;
    public AdView adView;

    @Override
    public final void onBackPressed()
    {
        // The first back press only hides the image overlay; a second one reaches the default
        // handling. The toolbar's home button also comes through here.
        if (imageViewerLayout.getVisibility() == View.VISIBLE) {
            imageViewerLayout.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation is locked only when the resource flag is set, which lets some device
        // configurations allow rotation.
        if( getResources().getBoolean(R.bool.portrait_only) ){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        OnInitializationCompleteListener initListener = new MobileAdsInitListener();
        MobileAds.initialize(this,initListener);

        adMobLayout = (RelativeLayout) findViewById(R.id.adMobLayout);

        // The banner is created in code and added to its container; its size is set below, once
        // the screen width is known.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        adMobLayout.addView(adView);

        // Test device IDs go into the global request configuration before loadAd, so that this
        // request already carries them.
        List<String> testDeviceIds = Arrays.asList("6D4BC1AC366DA2E4045285C674BB9C2A");

        ArrayList<String> configurationDeviceIds = new ArrayList<>();
        configurationDeviceIds.clear();
        if (testDeviceIds != null) {
            configurationDeviceIds.addAll(testDeviceIds);
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(configurationDeviceIds).build());

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Width is turned from pixels into dp. For example, 1080 px at density 2.75 gives 392.7,
        // which the int cast cuts to 392 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        // Asks for an anchored adaptive banner sized for that width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

        // Defaults used when extras are missing: with no extras, getExtras returns null,
        // containsKey throws, and the catch keeps these values.
        String newsUrl = "";
        String newsType = "news";

        try {

            Bundle bundleObject = getIntent().getExtras();

            if (bundleObject.containsKey("url")) {
                newsUrl = bundleObject.getString("url");

                if( newsUrl.indexOf("https://www.") ==  0 ){
                    newsUrl = newsUrl.replace("https://www.","https://app.");
                }else if( newsUrl.indexOf("https://mobile.") ==  0 ){
                    newsUrl = newsUrl.replace("https://mobile.","https://app.");
                }
            }
            if (bundleObject.containsKey("type")) {
                newsType = bundleObject.getString("type");
            }

        } catch (Exception e) {

        }

        // The match ignores case: "review" gives "Full Review" and "unboxing" gives "Unboxing".
        // Any other type leaves the title as it is.
        if( newsType.compareToIgnoreCase("review") == 0 ){
            setTitle("Full Review");
        }else if( newsType.compareToIgnoreCase("unboxing") == 0 ){
            setTitle("Unboxing");
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The share button stays hidden until onPageFinished shows it. It shares the title and URL
        // that the page supplied through the bridge.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareUri(News.this, appIndexTitle, appIndexUrl);
            }
        });


        bottomNewsLabel = (TextView) findViewById(R.id.tvBottomNews);
        secondBottomNewsLabel = (TextView) findViewById(R.id.tvBottomNews2);

        imageViewerLayout = (RelativeLayout) findViewById(R.id.imageViewerLayout);
        imageViewer =  (TouchImageView) findViewById(R.id.ivImageViewer);
        imageProgressBar =  (ProgressBar) findViewById(R.id.imgProgressBar);

        bottomNewsLabel.setTypeface(MainActivity.mediumTypeface);
        secondBottomNewsLabel.setTypeface(MainActivity.mediumTypeface);


        // The client is only built here. onPageFinished connects it, and onStop disconnects it.
        GoogleApiClient.Builder builderAppIndex = new GoogleApiClient.Builder(this);
        builderAppIndex.addApi(AppIndex.API);

        appIndexClient = builderAppIndex.build();

        webView = (WebView) findViewById(R.id.newsWebView);

        WebSettings webSettings = webView.getSettings();

        // All settings share one try, so an exception from one of them leaves the settings after
        // it unapplied.
        try{

            webSettings.setJavaScriptEnabled(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            // A cached copy is used even when it is stale; the network is used only when nothing
            // is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            CookieManager.getInstance().setAcceptCookie(true);

            // Third-party cookies are turned on for this WebView only; the line above turns
            // cookies on for the whole app.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        }catch(Exception error){

        }


        // Together these consume every long press, so the WebView's own long-press handling never
        // runs.
        webView.setLongClickable(false);
        webView.setOnLongClickListener( new LongClickBlocker() );

        // Exposes the @JavascriptInterface methods to page script as the global "Android". It is
        // added before loadUrl so the page being loaded can see it.
        webView.addJavascriptInterface( new AndroidBridge(), "Android" );

        webView.setWebViewClient( new NewsWebViewClient() );

        // When images are turned off, a no-image=1 query parameter is appended. An index above 0
        // means a query already exists, so "...?id=5" becomes "...?id=5&no-image=1", while "..."
        // becomes "...?no-image=1".
        if( MainActivity.loadImages == false ) {
            if (newsUrl.indexOf("?") > 0) {
                newsUrl += "&no-image=1";
            } else {
                newsUrl += "?no-image=1";
            }
        }

        webView.loadUrl(newsUrl);

        // The column counts come from integer resources, so they can differ by screen
        // configuration.
        GridLayoutManager bottomNewsLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.recent_news));

        RecyclerView bottomNewsRecycler = (RecyclerView) findViewById(R.id.rvBottomNews);
        bottomNewsRecycler.setHasFixedSize(true);
        bottomNewsRecycler.setNestedScrollingEnabled(false);
        bottomNewsRecycler.setLayoutManager(bottomNewsLayoutManager);

        // Both adapters start empty; BottomNewsLoader.onPostExecute fills them.
        bottomNewsAdapter = new NewsAdapter(this, new ArrayList<NewsItem>(), R.layout.card_view_news_alt);
        bottomNewsRecycler.setAdapter(bottomNewsAdapter);

        GridLayoutManager newReleasesLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.new_releases));

        RecyclerView newReleasesView = (RecyclerView) findViewById(R.id.rvNewReleases);
        newReleasesView.setHasFixedSize(true);
        newReleasesView.setNestedScrollingEnabled(false);
        newReleasesView.setLayoutManager(newReleasesLayoutManager);

        newReleasesAdapter = new PhoneAdapter(this, new ArrayList(), R.layout.card_view_phone_alt);
        newReleasesView.setAdapter(newReleasesAdapter);

        BottomNewsLoader bottomNewsLoader = new BottomNewsLoader();
        // Runs on the thread pool so its polling loop does not hold up other AsyncTasks queued on
        // the default serial executor.
        bottomNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        // Home goes through onBackPressed, so it also closes the image overlay first. Search opens
        // Search with tab_index 1.
        if(itemId == android.R.id.home ){
            onBackPressed();
            return true;
        }else if(itemId == R.id.search ){
            Intent searchIntent = new Intent(getApplicationContext(), Search.class);
            searchIntent.putExtra("tab_index", 1);
            startActivity(searchIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause()
    {
        // When the activity is finishing, replacing the page with a blank one stops the article's
        // content from running any further.
        if( this.isFinishing()){
            webView.loadUrl("about:blank");
        }
        super.onPause();
    }

    @Override
    public final void onStop() {

        // getAppIndexAction throws when the page never set a title or URL; the catch swallows that
        // together with any error from the API calls.
        try{

            AppIndex.AppIndexApi.end(appIndexClient, getAppIndexAction());
            appIndexClient.disconnect();

        }catch (Exception error){

        }

        super.onStop();
    }

    /**
     * Builds a VIEW action with COMPLETED status whose Thing has the page title as its name, the
     * optional description, and appIndexUrl as both its id and its url. checkNotNull throws
     * NullPointerException when the title or URL is null. A null description reaches
     * setDescription as null, because the bundle has no value for that key.
     */
    public final Action getAppIndexAction(){

        Bundle params = new Bundle();

        String title = appIndexTitle;
        Preconditions.checkNotNull(title);
        params.putString("name", title);
        if( appIndexDescription != null )
            params.putString("description", appIndexDescription);
        Uri url = this.appIndexUrl;
        Preconditions.checkNotNull(url);
        String appIndexUrlString = url.toString();
        if( appIndexUrlString != null )
            params.putString("url", appIndexUrlString);
        appIndexUrlString = this.appIndexUrl.toString();
        if( appIndexUrlString != null )
            params.putString("id", appIndexUrlString);

        Thing object = new Thing.Builder().setName(params.getString("name")).setDescription(params.getString("description")).setId(params.getString("id")).setUrl(Uri.parse(params.getString("url"))).build();

        Action.Builder builder = new Action.Builder(Action.TYPE_VIEW);
        builder.setObject(object);
        builder.setActionStatus(Action.STATUS_TYPE_COMPLETED);

        return builder.build();

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles page events for the article WebView: it sends link navigation out of the WebView,
     * reveals the screen once loading is done, and switches to a retry view on main-frame errors.
     */
    public final class NewsWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each link the page navigates to is handed to MainActivity.openInAppUrl, and
            // returning true keeps the WebView from loading it. The WebView itself therefore only
            // shows the URL given to loadUrl, or a reload of it.
            MainActivity.openInAppUrl(News.this, url);

            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // onPageFinished also fires after a failed load, and this flag keeps the error view
            // from being hidden in that case.
            if (!connectionFailed) {

                // After a 500 ms delay, the progress overlay is removed and the share button
                // appears. The Handler is bound to the main thread, where this callback runs.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                        fab.show();
                    }
                }, 500);

                // Indexing starts only when the page has supplied a non-empty title through the
                // bridge. setAppIndexParam sets the URL at the same moment, so getAppIndexAction
                // finds both fields filled.
                if (appIndexTitle != null && !appIndexTitle.equals("")) {

                    appIndexUrl.toString();

                    appIndexClient.connect();
                    AppIndex.AppIndexApi.start(appIndexClient, getAppIndexAction());
                }

            }
        }

        /**
         * This older overload is invoked only for errors in loading the main page, so it always
         * shows the error view.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            showNoConnection();
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest req,
                                    WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);

            // Only the page itself failing shows the no-connection view, not a failed image or ad
            if (req.isForMainFrame())
                showNoConnection();
        }

        /**
         * Reuses the progress container as the error screen: the spinner is hidden and the
         * no-connection view is shown. A click on it clears the flag, brings back the spinner and
         * reloads, and the reload's onPageFinished then hides the container.
         */
        public final void showNoConnection(){
            connectionFailed = true;

            findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
            findViewById(R.id.noConnection).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    connectionFailed = false;

                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    findViewById(R.id.noConnection).setVisibility(View.GONE);

                    webView.reload();
                }
            });
        }
    }

    /**
     * Waits on a background thread until MainActivity's recent and trending lists hold items, then
     * fills the extra lists on the UI thread.
     */
    public final class BottomNewsLoader extends AsyncTask< Integer, Integer, String>{

        @Override
        public final String doInBackground(Integer... type) {

            // Wait until the main screen has loaded the recent and trending news, or this screen
            // is destroyed.
            try{
                while(MainActivity.recentNews.size() == 0 || MainActivity.trendingNews.size() == 0 ) {
                    // isDestroyed is the enclosing activity's method, so polling stops once the
                    // screen is gone. An interrupt also ends the wait.
                    if(isDestroyed()) break;
                    Thread.sleep(500);
                }
            }
            catch(InterruptedException e)
            {
                e.toString();
            }

            // The result is not used; onPostExecute reads the static lists directly.
            return null;
        }
        @Override
        public final void onPostExecute(String response)
        {
            super.onPostExecute(response);

            // At most 4 trending items are shown. With only 2 available, the size drops to 2 and
            // subList(0, 2) takes them all.
            int trendingNewsSize = 4;

            if(MainActivity.trendingNews.size() < trendingNewsSize){
                trendingNewsSize = MainActivity.trendingNews.size();
            }

            bottomNewsAdapter.addItems(MainActivity.trendingNews.subList(0,trendingNewsSize) );

            // Up to 7 recent items are inflated by hand into a horizontal container, rather than
            // going through an adapter.
            List<NewsItem> recentNews = MainActivity.recentNews.subList(0, Math.min(7, MainActivity.recentNews.size()));

            LinearLayout newsContainer = (LinearLayout) findViewById(R.id.bottomNewsContainer);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Clearing first keeps the container from holding cards from an earlier fill.
            newsContainer.removeAllViews();

            for (int i=0; i<recentNews.size();i++) {

                final NewsItem item = recentNews.get(i);

                View view = inflater.inflate(R.layout.trending_news, null);

                // Each card gets a fixed width from a dimension resource and the container's full
                // height. A 3 dp margin on both sides leaves a 6 dp gap between cards.
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams( (int) getResources().getDimension(R.dimen.horizontal_news_width), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(Specification.dpToPx(News.this,3), 0, Specification.dpToPx(News.this,3), 0);

                view.setLayoutParams(layoutParams);

                view.setOnClickListener(new NewsScreenClickListener(News.this, item));

                TextView newsTitle = view.findViewById(R.id.newsTitle);
                newsTitle.setTypeface(MainActivity.regularTypeface);
                newsTitle.setText(item.title);

                // Images load only when loading images is enabled; otherwise the card keeps the
                // image its layout defines.
                if(MainActivity.loadImages) {
                    RequestCreator pic = Picasso.with(News.this)
                            .load(item.imageUrl);
                    pic.placeholder(R.drawable.default_image_big);
                    pic.into((ImageView) view.findViewById(R.id.newsImage), null);
                }

                newsContainer.addView(view, i);

            }

            // Old rows are removed and the removal is announced before up to 4 new phones are
            // added.
            newReleasesAdapter.phones.clear();
            newReleasesAdapter.notifyDataSetChanged();
            newReleasesAdapter.addPhones(MainActivity.newPhones.subList(0, Math.min(4, MainActivity.newPhones.size())));

        }
    }

    /**
     * Methods that page script calls through the "Android" object. These calls arrive on a WebView
     * background thread, not on the UI thread.
     */
    public final class AndroidBridge {

        @JavascriptInterface public void setAppIndexParam(String url, String title, String description, String image){

            // Stores the page's indexing data. It must run before onPageFinished for indexing to
            // start on this page, and the values are also what the share button sends.
            appIndexUrl = Uri.parse(url);
            appIndexTitle = title;
            appIndexDescription = description;
            appIndexImage = image;

            appIndexUrl.toString();

        }

        @JavascriptInterface public void showImageView(String imageURL){
            News that = News.this;
            ImageViewerTask imageLoadTask = new ImageViewerTask( that, imageURL );
            // The image is loaded through runOnUiThread because this method is called off the UI
            // thread.
            that.runOnUiThread( imageLoadTask );

        }

        @JavascriptInterface public void playYoutubeVideo( String videoUrl ){
            Intent i = new Intent(News.this, Player.class);
            // The video id is the "v" query parameter, so "...watch?v=abc" gives "abc"; a URL
            // without "v" passes null.
            i.putExtra("videoId", Uri.parse(videoUrl).getQueryParameter("v"));
            startActivity(i);
        }
    }
}
