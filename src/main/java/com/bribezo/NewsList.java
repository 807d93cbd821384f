/*
 * Lists news of one type, optionally by one author, in a grid that loads further pages as it is
 * scrolled. onCreate reads the "type" and "author" extras, sets the title, and starts the first
 * NewsListLoader; the scroll listener starts another one near the end of the list whenever no load
 * is running. Each loader posts the encrypted parameters (type, page, author and access key) to
 * the news endpoint, decrypts the JSON reply, appends its items to the adapter, updates the
 * app-index fields and advances page. The loading flag and the page counter are shared between the
 * scroll listener and the loaders. A successful first page starts the App Indexing action, and
 * onStop ends it.
 */
package com.bribezo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed.NewsAdapter;
import app.feed.NewsItem;

public class NewsList extends AppCompatActivity
{
    /**
     * Kept as a field so the scroll listener can read item counts and positions.
     */
    public GridLayoutManager layoutManager;
    public NewsAdapter adapter;
    public GoogleApiClient appIndexClient;
    public Uri appIndexUrl;
    public String appIndexTitle;
    public String appIndexDescription;
    public ProgressBar toolbarProgress;

    // Set while a page is loading, so scrolling doesn't request another one.
    public boolean loading = true;
    // Number of rows left before the end of the list at which the next page is requested.
    public final int prefetchThreshold = 2;
    /**
     * The next page to request, starting at 1. It advances only after a reply parses, so a failed
     * page is requested again on the next trigger.
     */
    public int page = 1;

    public String newsType;
    /**
     * Empty means no author filter. A non-empty value makes each reply's author-info set the title
     * and the adapter's author header.
     */
    public String author = "";

    // Child count and item count seen at the last scroll event.
    public int visibleCount;
    public int totalCount;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when the resource flag is set.
        if( getResources().getBoolean(R.bool.portrait_only) ){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_news_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarProgress = (ProgressBar) findViewById(R.id.toolbar_progressbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Hidden until the first page loads; it shares the app-index title and URL taken from the
        // reply.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.shareUri(NewsList.this, appIndexTitle, appIndexUrl);
            }
        });

        newsType = "news";

        // With no extras, getExtras returns null and containsKey throws; the catch keeps "news"
        // and an empty author.
        try {
            Bundle bundleObject = getIntent().getExtras();

            if(bundleObject.containsKey("type"))
            {
                newsType = bundleObject.getString("type");
            }
            if(bundleObject.containsKey("author"))
            {
                author = bundleObject.getString("author");
            }

        } catch (Exception e) {

        }

        // Matching ignores case. Any other type falls back to the string resource, and an author
        // reply later replaces the title with "News by" and the author's name.
        if( newsType.equalsIgnoreCase("unboxing") )
        {
            setTitle( "Unboxing" );
        }
        else if( newsType.equalsIgnoreCase("gaming") )
        {
            setTitle( "Gaming Reviews" );
        }
        else if( newsType.equalsIgnoreCase("full-review") )
        {
            setTitle( "Full Review" );
        }
        else
        {
            setTitle(R.string.title_activity_news);
        }

        layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.recent_news));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewsAdapter(this, new ArrayList<NewsItem>());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Prefetches when the items after the visible ones number at most span count times
                // prefetchThreshold. With 2 columns the limit is 4: given 20 items, 6 children and
                // the first visible at 12, 20 - 18 = 2 ≤ 4, so the next page loads.
                visibleCount = recyclerView.getChildCount();
                totalCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (!loading && (totalCount - (visibleCount + pastVisibleItems)) <= ( layoutManager.getSpanCount() * prefetchThreshold )) {

                    // Setting the flag before the start keeps further scroll events from launching
                    // a second loader before this one ends.
                    loading = true;
                    NewsListLoader newsLoader = new NewsListLoader();
                    newsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsType);
                }

            }
        });

        // The first page is requested straight away, on the thread pool rather than the default
        // serial executor.
        NewsListLoader newsLoader = new NewsListLoader();
        newsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsType);

        // Building this after the loader starts still works, because onPostExecute runs on the
        // main thread and cannot run until onCreate returns.
        GoogleApiClient.Builder builderAppIndex = new GoogleApiClient.Builder(this);
        builderAppIndex.addApi(AppIndex.API);

        appIndexClient = builderAppIndex.build();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        // Home behaves like back; search opens Search with tab_index 1.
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
    public final void onStop() {

        // getAppIndexAction throws when no reply has set the title or URL; the catch swallows that
        // together with any API error.
        try{

            AppIndex.AppIndexApi.end(appIndexClient, getAppIndexAction());
            appIndexClient.disconnect();

        }catch (Exception error){

        }

        super.onStop();
    }

    /**
     * Builds a VIEW action with COMPLETED status for the list. The title and URL must be non-null
     * or checkNotNull throws, and the URL string serves as both the Thing's id and its url.
     */
    public final Action getAppIndexAction(){

        Bundle params = new Bundle();

        String title = appIndexTitle;
        Preconditions.checkNotNull(title);
        params.putString("name", title);
        if( appIndexDescription != null )
            params.putString("description", appIndexDescription);
        Uri url = appIndexUrl;
        Preconditions.checkNotNull(url);
        String appIndexUrlString = url.toString();
        if( appIndexUrlString != null )
            params.putString("url", appIndexUrlString);
        appIndexUrlString = appIndexUrl.toString();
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

    /**
     * Fetches one page. onPreExecute runs first on the UI thread, doInBackground sends the request
     * off it, and onPostExecute parses the reply and updates the list on the UI thread.
     */
    public final class NewsListLoader extends AsyncTask< String, Void, String>{

        /**
         * Set in onPreExecute; when a first page fails while the network is up, the retry view
         * shows the "something went wrong" text instead of its default.
         */
        public boolean online = false;
        // The activity, for the retry listener.
        public final NewsList newsList = NewsList.this;

        @Override
        public final String doInBackground(String... type) {

            String data = null;
            String postParameters = null;
            // Joined with "&" in this order, so the plain text begins "type=news&page=1&author="
            // and then carries the access key.
            ArrayList<String> parameters = new ArrayList<String>();

            try{

                parameters.add("type="+type[0]);
                // page is read here on the background thread; the UI thread changes it only in
                // onPostExecute, after this method has returned.
                parameters.add("page="+page);
                parameters.add("author="+NewsList.this.author);

                parameters.add("access_key=YOUR_ACCESS_KEY");

            }
            catch (Exception e)
            {
            }

            try{

                postParameters = "";
                postParameters = TextUtils.join("&", parameters.toArray());
                // The joined string is passed through Specification.encrypt and sent as the single
                // form field "data".
                postParameters = Specification.encrypt( postParameters );

            }
            catch (Exception e)
            {
            }

            // Send data
            try
            {
                // Content-Length is taken from the UTF-8 byte count of the body, not from its
                // character count.
                byte[] sendData = ("data=" + postParameters).getBytes(StandardCharsets.UTF_8);

                // Defined URL  where to send data
                URL url = new URL("https://app.".concat("mobilenews.example/").concat("getNews.php"));

                // Send POST data request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Content-Length", Integer.toString(sendData.length));

                // Read timeout 10 s, connect timeout 15 s; hitting either throws into the catch
                // below, which returns null.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);

                // Get the output stream
                OutputStream os = conn.getOutputStream();
                os.write( sendData );
                os.close();

                // Get the server response

                StringBuffer response = new StringBuffer();

                // readLine drops line breaks, so a reply spread over several lines reaches decrypt
                // as one joined string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Read Server Response
                while(((data = reader.readLine()) != null))
                {
                    // Append server response in string
                    response.append(data);
                }
                reader.close();
                conn.disconnect();

                // Append Server Response To Content String
                data = response.toString();

            }
            catch (Exception ex)
            {
                // Any failure returns null, including an error HTTP status, since getInputStream
                // throws for those.
                data = null;
            }

            return data;
        }
        @Override
        public final void onPostExecute(String response)
        {
            if( response != null ){
                try {

                    response = Specification.decrypt( response );
                    JSONObject jsonObj = new JSONObject(response);

                    // The reply must hold a "news-list" array; if it is missing, getJSONArray
                    // throws and the failure path runs.
                    JSONArray json = jsonObj.getJSONArray("news-list");

                    // A boolean "success" key must be present, or getBoolean throws and the reply
                    // is treated as failed.
                    jsonObj.getBoolean("success");

                    if(!author.equals("")){
                        // "author-info" is required only when an author filter is set, and it must
                        // then hold a "name".
                        JSONObject authorInfo = jsonObj.getJSONObject("author-info");
                        setTitle("News by "+authorInfo.getString("name"));
                        adapter.author = authorInfo;
                        adapter.showAuthor = true;
                    }

                    List<NewsItem> listData = new ArrayList<>();

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject newsObject = json.getJSONObject(i);

                        // Every entry needs all five string fields; one missing field makes the
                        // whole page fail and nothing from it is added.
                        NewsItem newsItem = new NewsItem( newsObject.getString("news_url"), newsObject.getString("news_title"), newsObject.getString("news_image"), newsObject.getString("news_date"), newsObject.getString("news_desc") );

                        listData.add( newsItem );

                        newsObject.getString("news_url");
                        newsObject.getString("news_title");
                        newsObject.getString("news_image");
                        newsObject.getString("news_date");
                        newsObject.getString("news_desc");
                    }

                    // Items are appended, so each page extends the list.
                    adapter.addItems( listData );

                    // Every page overwrites these fields with the values from its reply.
                    appIndexUrl = Uri.parse( jsonObj.getString("app_index_url") );
                    appIndexTitle = jsonObj.getString("app_index_title");
                    appIndexDescription = jsonObj.getString("app_index_desc");

                    // Indexing starts once, on the first page; later pages only update the fields
                    // that onStop reads.
                    if(page == 1) {

                        appIndexClient.connect();
                        AppIndex.AppIndexApi.start(appIndexClient, getAppIndexAction());
                    }

                    page++;


                } catch (Exception ex) {
                    ex.toString();
                    // A reply that does not decrypt or lacks a field fails like a lost connection.
                    onPostExecute(null);
                    // The nested call has already reset the loading flag and the toolbar spinner,
                    // so returning here keeps them from being reset again.
                    return;
                }

                // Hides the full-screen progress after each successful page; only the first page
                // shows it.
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.show();

            }else{

                // Only a failed first page shows the retry view. Later pages fail silently, and
                // resetting loading below lets the next scroll ask for the same page again.
                if(page == 1){
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    findViewById(R.id.noConnection).setOnClickListener(new NewsListRetryClickListener(this));

                    TextView msgTxt = findViewById(R.id.noConnectionText);
                    // Offline, the layout's default no-connection text stays; online, the request
                    // itself failed, so the text is changed.
                    if(online){
                        msgTxt.setText(R.string.something_went_wrong_try_again);
                    }
                }

            }

            // Reset for success and failure alike, so the scroll listener can trigger the next
            // load.
            loading = false;

            toolbarProgress.setVisibility(View.GONE);

        }
        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            // Network state is checked on the UI thread before the request runs, so onPostExecute
            // can pick the failure message.
            online = MainActivity.isNetworkAvailable(NewsList.this);

            // Later pages show the small toolbar spinner; the first page uses the full-screen
            // progress view instead.
            if(page > 1){
                toolbarProgress.setVisibility(View.VISIBLE);
            }

        }
    }
}
