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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import g3.j0_2;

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

import feed.NewsAdapter;
import feed.NewsItem;

public class NewsList extends d.h_2
{
    public GridLayoutManager layoutManager;
    public NewsAdapter adapter;
    public j0_2 appIndexClient;
    public Uri appIndexUrl;
    public String appIndexTitle;
    public String appIndexDescription;
    public ProgressBar toolbarProgress;

    // Set while a page is loading, so scrolling doesn't request another one.
    public boolean loading = true;
    // Number of rows left before the end of the list at which the next page is requested.
    public final int prefetchThreshold = 2;
    public int page = 1;

    public String newsType;
    public String author = "";

    // Child count and item count seen at the last scroll event.
    public int visibleCount;
    public int totalCount;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if( getResources().getBoolean(R.bool.portrait_only) ){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_news_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        n(toolbar);

        m().m(true);

        toolbarProgress = (ProgressBar) findViewById(R.id.toolbar_progressbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.h(true);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.shareUri(NewsList.this, appIndexTitle, appIndexUrl);
            }
        });

        newsType = "news";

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

        layoutManager = new GridLayoutManager(getResources().getInteger(R.integer.recent_news));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewsAdapter(this, new ArrayList<NewsItem>());
        recyclerView.setAdapter(adapter);

        recyclerView.i(new RecyclerView.r_2() {
            @Override
            public void a(RecyclerView recyclerView) {

                visibleCount = recyclerView.getChildCount();
                totalCount = layoutManager.z();
                int pastVisibleItems = layoutManager.C0();

                if (!loading && (totalCount - (visibleCount + pastVisibleItems)) <= ( layoutManager.D * prefetchThreshold )) {

                    loading = true;
                    NewsListLoader newsLoader = new NewsListLoader();
                    newsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsType);
                }

            }
        });

        NewsListLoader newsLoader = new NewsListLoader();
        newsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsType);

        f3.e_2.a_2 builderAppIndex = new f3.e_2.a_2(this);
        builderAppIndex.a(z2.b_2.a);

        appIndexClient = builderAppIndex.b();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if(itemId == android.R.id.home ){
            onBackPressed();
            return true;
        }else if(itemId == R.id.search ){
            Intent brightness = new Intent(getApplicationContext(), Search.class);
            brightness.putExtra("tab_index", 1);
            startActivity(brightness);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStop() {

        try{

            z2.b_2.b.a(appIndexClient, getAppIndexAction());
            appIndexClient.b();

        }catch (Exception error){

        }

        super.onStop();
    }

    public final z2.a_2 getAppIndexAction(){

        Bundle params = new Bundle();

        String title = appIndexTitle;
        h3.l.i(title);
        params.putString("name", title);
        if( appIndexDescription != null )
            params.putString("description", appIndexDescription);
        Uri url = appIndexUrl;
        h3.l.i(url);
        String appIndexUrlString = url.toString();
        if( appIndexUrlString != null )
            params.putString("url", appIndexUrlString);
        appIndexUrlString = appIndexUrl.toString();
        if( appIndexUrlString != null )
            params.putString("id", appIndexUrlString);

        z2.c_2 object = new z2.c_2(params);

        z2.a_2.a_3 builder = new z2.a_2.a_3();
        builder.c(object);
        builder.b();

        return builder.a();

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    public final class NewsListLoader extends AsyncTask< String, Void, String>{

        public boolean hasSessionError = false;

        @Override
        public final String doInBackground(String... type) {

            String data = null;
            String postParameters = null;
            ArrayList<String> parameters = new ArrayList<String>();

            try{

                parameters.add("type="+type[0]);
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
                postParameters = Specification.encrypt( postParameters );

            }
            catch (Exception e)
            {
            }

            // Send data
            try
            {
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

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);

                // Get the output stream
                OutputStream os = conn.getOutputStream();
                os.write( sendData );

                // Get the server response

                StringBuffer response = new StringBuffer();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Read Server Response
                while(((data = reader.readLine()) != null))
                {
                    // Append server response in string
                    response.append(data);
                }

                // Append Server Response To Content String
                data = response.toString();

            }
            catch (Exception ex)
            {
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

                    JSONArray json = jsonObj.getJSONArray("news-list");

                    jsonObj.getBoolean("success");

                    if(!author.equals("")){
                        JSONObject authorInfo = jsonObj.getJSONObject("author-info");
                        setTitle("News by "+authorInfo.getString("name"));
                        adapter.author = authorInfo;
                        adapter.showAuthor = true;
                    }

                    List<NewsItem> listData = new ArrayList<>();

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject newsObject = json.getJSONObject(i);

                        NewsItem newsItem = new NewsItem( newsObject.getString("news_url"), newsObject.getString("news_title"), newsObject.getString("news_image"), newsObject.getString("news_date"), newsObject.getString("news_desc") );

                        listData.add( newsItem );

                        newsObject.getString("news_url");
                        newsObject.getString("news_title");
                        newsObject.getString("news_image");
                        newsObject.getString("news_date");
                        newsObject.getString("news_desc");
                    }

                    adapter.addItems( listData );

                    appIndexUrl = Uri.parse( jsonObj.getString("app_index_url") );
                    appIndexTitle = jsonObj.getString("app_index_title");
                    appIndexDescription = jsonObj.getString("app_index_desc");

                    if(page == 1) {

                        appIndexClient.a();
                        z2.b_2.b.b(appIndexClient, getAppIndexAction());
                    }

                    page++;


                } catch (Exception ex) {
                    ex.toString();
                }

                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.p( true );

            }else{

                if(page == 1){
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    findViewById(R.id.noConnection).setOnClickListener(new NewsListRetryClickListener(this));

                    TextView msgTxt = findViewById(R.id.noConnectionText);
                    if(hasSessionError){
                        msgTxt.setText(R.string.something_went_wrong_try_again);
                    }
                }

            }

            loading = false;

            toolbarProgress.setVisibility(View.GONE);

        }
        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            hasSessionError = MainActivity.isNetworkAvailable(NewsList.this) ? true : false;

            if(page > 1){
                toolbarProgress.setVisibility(View.VISIBLE);
            }

        }
    }
}
