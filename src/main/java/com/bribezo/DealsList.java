/*
 * Shows a paged grid of deals fetched from a remote endpoint and loads the next page as the user
 * nears the end of the list. onCreate sets up the grid and starts the first DealsFetchTask, and
 * the scroll listener starts later ones. Each task's onPostExecute appends items, advances page
 * and clears loading. The loading, page and lastPage fields are shared by the scroll listener and
 * the task, and they keep the listener from starting a fetch while one is in flight or after the
 * last page. A successful reply also supplies the app-index title, description and URL, which
 * sharing and the app-index calls depend on.
 */
package com.bribezo;

import android.annotation.SuppressLint;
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
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.feed.DealItem;
import app.feed.DealListAdapter;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsList extends AppCompatActivity {

    public GridLayoutManager layoutManager;
    public DealListAdapter adapter;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Starts true so the scroll listener cannot request page 2 before the first fetch, launched in
     * onCreate, has finished.
     */
    public boolean loading = true;
    /**
     * Next page number to request. onPostExecute increments it only after a successful reply, so a
     * failed page is requested again on the next scroll.
     */
    public int page = 1;
    /**
     * Number of grid rows from the end at which the next page is requested; the scroll listener
     * multiplies it by the span count.
     */
    public final int threshold = 2;
    /**
     * Set from the reply's is_last_page flag; once it is true the scroll listener stops requesting
     * pages.
     */
    public boolean lastPage = false;
    public GoogleApiClient client;
    public Uri appIndexUrl;
    public String appIndexTitle, appIndexDesc;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_deals_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.toolbar_progressbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Hidden until a successful reply has filled appIndexTitle and appIndexUrl, which the
        // share click passes on; onPostExecute shows it.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareUri(DealsList.this, appIndexTitle, appIndexUrl);
            }
        });

        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.recent_news));
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty, and each successful page is appended to its deals list.
        adapter = new DealListAdapter(DealsList.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end is within a few rows
                if (!loading && (!lastPage)) {
                    // Remaining rows are total minus the last visible position; with the span count
                    // (getSpanCount) and threshold 2, a 3-column grid refetches when 6 or fewer items remain
                    // past the bottom of the screen.
                    if ((totalItemCount - (visibleItemCount + firstVisibleItem)) <= (threshold * layoutManager.getSpanCount())) {
                        // Set before the task starts so that scroll events during the request do
                        // not start a second fetch.
                        loading = true;
                        new DealsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }
            }
        });

        // The first page is requested right away, and because loading is already true, scrolling
        // waits for it.
        new DealsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        // The client is built here but connected only in onPostExecute after the first page
        // arrives, because the index action needs the title and URL from that reply.
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi(AppIndex.API);
        client = clientBuilder.build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    /**
     * Fetches one page of deals off the main thread and applies it on the main thread, reading and
     * updating the activity's page, loading and lastPage fields.
     */
    public class DealsFetchTask extends AsyncTask<String, Integer, String> {
        /**
         * Captured in onPreExecute so that a failure can show a different message when a network
         * was available.
         */
        public boolean online = false;
        public final DealsList dealsList = DealsList.this;
        @Override
        public String doInBackground(String... q) {
            try {
                List<String> postBodyArray = new ArrayList<>();
                postBodyArray.add("page=".concat(String.valueOf(page)));
                postBodyArray.add("country_india=".concat(MainActivity.isIndiaLocale ? "1" : "0"));
                postBodyArray.add("access_key=YOUR_ACCESS_KEY");
                String postBody = "";
                try {
                    postBody = TextUtils.join("&", postBodyArray.toArray());
                    postBody = Specification.encrypt(postBody);
                } catch (Exception e) {
                    // do nothing
                }
                // Content-Length is taken from the UTF-8 byte count of the final body, not from
                // its character count.
                byte[] postData = ("data=".concat(postBody)).getBytes(StandardCharsets.UTF_8);
                int postDataLength = postData.length;
                URL url = new URL("https://app.catalog.example/phone-deals.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                // Exceeding the 10 s read or 15 s connect timeout throws, and the method then
                // returns null.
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
            } catch (Exception e) {
                // do nothing
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Specification.decrypt(result));
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray dealsArray = jsonObject.getJSONArray("deals-list");
                        java.util.ArrayList<DealItem> deals = new java.util.ArrayList<>();
                        for (int i=0; i<dealsArray.length(); i++) {
                            JSONObject object = dealsArray.getJSONObject(i);
                            deals.add(new DealItem(
                                object.getInt("id"),
                                object.getString("title"),
                                object.getString("image"),
                                object.getString("date_created"),
                                object.getLong("start_date"),
                                object.getLong("end_date"),
                                object.getInt("hot")
                            ));
                        }
                        // Items are added to the adapter's existing list, so earlier pages stay
                        // above the new ones.
                        adapter.deals.addAll(deals);
                        adapter.notifyDataSetChanged();
                        // App Index
                        appIndexUrl = Uri.parse(jsonObject.getString("app_index_url"));
                        appIndexTitle = jsonObject.getString("app_index_title");
                        appIndexDesc = jsonObject.getString("app_index_desc");
                        // Indexing starts for the first page only; later pages refresh the stored
                        // title and URL but do not start it again.
                        if (page == 1) {
                            client.connect();
                            AppIndex.AppIndexApi.start(client, buildAction());
                        }
                        // Incremented only once the items and index fields above have parsed.
                        page++;
                        lastPage = jsonObject.getBoolean("is_last_page");
                        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                        ((FloatingActionButton) findViewById(R.id.fab)).show();
                    } else {
                        if ((page == 1) && (!MainActivity.isIndiaLocale)) {
                            findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.noConnectionText)).setText(R.string.no_deal_available);
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    // A reply that does not decrypt or lacks a field fails like a lost connection.
                    onPostExecute(null);
                }
            } else {
                // Only the first page replaces the content with the retry view, whose listener
                // receives this task.
                if (page == 1) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    findViewById(R.id.noConnection).setOnClickListener(new DealsListRetryClickListener(this));
                    TextView tv = findViewById(R.id.noConnectionText);
                    // Without a network the layout's default text stays; with one, the failure is
                    // reported as a generic error instead.
                    if (online) {
                        tv.setText(R.string.something_went_wrong_try_again);
                    }
                }
            }
            // Cleared on every path, failures included, so that scrolling can start the next
            // request.
            loading = false;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            online = MainActivity.isNetworkAvailable(DealsList.this);
            // The toolbar spinner marks later pages; the first page uses the full-screen progress
            // container.
            if (page > 1) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.search:
                Intent openSearch = new Intent(getApplicationContext(), Search.class);
                // Opens the search screen, passing tab index 0.
                openSearch.putExtra("tab_index", 0);
                startActivity(openSearch);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        try {
            // If no successful reply has set the index fields, buildAction throws on its null
            // check, and the catch absorbs that, which also skips disconnect.
            AppIndex.AppIndexApi.end(client, buildAction());
            client.disconnect();
        } catch (Exception e) {
            // do nothing
        }
        super.onStop();
    }

    /**
     * Builds a completed view action that describes this screen from the fields set by the last
     * successful reply. It throws if appIndexTitle or appIndexUrl is null. The description is
     * optional, and the URL string serves as both the item's id and its url.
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
}
