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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.feed.DealItem;
import app.feed.DealListAdapter;

import g3.j0_2;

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

public class DealsList extends d.h_2 {

    public GridLayoutManager layoutManager;
    public DealListAdapter adapter;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Starts true so scrolling cannot trigger a fetch while the first page, started in onCreate,
     * is still loading.
     */
    public boolean loading = true;
    /**
     * Page to request next; it advances only after a successful response, so a failed page is
     * requested again on the next scroll.
     */
    public int page = 1;
    public final int threshold = 2;
    public boolean lastPage = false;
    public j0_2 client;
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
        n(toolbar);

        m().m(true);

        progressBar = findViewById(R.id.toolbar_progressbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.h(true);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareUri(DealsList.this, appIndexTitle, appIndexUrl);
            }
        });

        layoutManager = new GridLayoutManager(getResources().getInteger(R.integer.recent_news));
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DealListAdapter(DealsList.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.i(new RecyclerView.r_2() {
            @Override
            public void a(RecyclerView view) {

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.z();
                int firstVisibleItem = layoutManager.C0();

                // load the next page once the end is within a few rows
                if (!loading && (!lastPage)) {
                    // Remaining rows are total minus the last visible position; with a span count
                    // D and threshold 2, a 3-column grid refetches when 6 or fewer items remain
                    // past the bottom of the screen.
                    if ((totalItemCount - (visibleItemCount + firstVisibleItem)) <= (threshold * layoutManager.D)) {
                        // Set before the task starts so further scroll callbacks cannot queue a
                        // second fetch for the same page; onPostExecute clears it on every path.
                        loading = true;
                        new DealsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }
            }
        });

        // Fetches the first page; later pages come from the scroll listener.
        new DealsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        f3.e_2.a_2 clientBuilder = new f3.e_2.a_2(this);
        clientBuilder.a(z2.b_2.a);
        client = clientBuilder.b();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    public class DealsFetchTask extends AsyncTask<String, Integer, String> {
        public boolean online = false;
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
                    // If encryption throws, postBody keeps the unencrypted joined text and is sent
                    // as is.
                    postBody = Specification.encrypt(postBody);
                } catch (Exception e) {
                    // do nothing
                }
                // Any exception in the request yields null, which onPostExecute treats as a
                // connection failure.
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
                        adapter.items.addAll(deals);
                        adapter.c();
                        // App Index
                        appIndexUrl = Uri.parse(jsonObject.getString("app_index_url"));
                        appIndexTitle = jsonObject.getString("app_index_title");
                        appIndexDesc = jsonObject.getString("app_index_desc");
                        // The index action is started once, with the title and URL from the first
                        // page; later pages only refresh the stored fields.
                        if (page == 1) {
                            client.a();
                            z2.b_2.b.b(client, buildAction());
                        }
                        page++;
                        // Once the server reports the last page, the scroll listener stops
                        // requesting more.
                        lastPage = jsonObject.getBoolean("is_last_page");
                        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                        ((FloatingActionButton) findViewById(R.id.fab)).p(true);
                    } else {
                        // An unsuccessful first page shows the no-deals message only outside the
                        // India locale; later pages fail silently.
                        if ((page == 1) && (!MainActivity.isIndiaLocale)) {
                            findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.noConnectionText)).setText(R.string.no_deal_available);
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                // A network failure after page 1 keeps the items already shown and shows no error
                // screen.
                if (page == 1) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    findViewById(R.id.noConnection).setOnClickListener(new DealsListRetryClickListener(this));
                    TextView tv = findViewById(R.id.noConnectionText);
                    // When the device reports connectivity, the message changes to a generic
                    // error; otherwise the layout's default text stays.
                    if (online) {
                        tv.setText(R.string.something_went_wrong_try_again);
                    }
                }
            }
            // Cleared on success, failure and parse errors alike, so scrolling can retry.
            loading = false;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            online = MainActivity.isNetworkAvailable(DealsList.this);
            // Page 1 uses the full-screen progress container; later pages show only the toolbar
            // spinner.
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
            // onStop runs even if no page ever loaded; the null index fields then make buildAction
            // throw, which is caught here.
            z2.b_2.b.a(client, buildAction());
            client.b();
        } catch (Exception e) {
            // do nothing
        }
        super.onStop();
    }

    /**
     * Requires appIndexTitle and appIndexUrl to be set by a successful fetch; the URL string
     * serves as both url and id.
     */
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
}
