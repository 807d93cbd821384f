/*
 * Lists either every phone brand or the phones of one brand, chosen by whether the starting intent
 * carries a positive manufacturer_id. onCreate picks the adapter and starts a PhoneListTask. For
 * the brand list the task first tries the local cache; otherwise it posts encrypted form data to
 * the server, decrypts the reply and parses JSON. onPostExecute fills the adapter, sets the title
 * and share data, and starts an app-indexing view action that onStop ends. For one brand, a scroll
 * listener asks for further pages through the shared page and loading fields; for brands, a cached
 * list older than a week is deleted and fetched again.
 */
package com.bribezo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.GenericCacheDatabase;
import app.feed.LabelIcon;
import app.feed.ManufacturerItem;
import app.feed.ManufacturerListAdapter;
import app.feed.PhoneAdapter;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Manufacturer extends AppCompatActivity {

    public ProgressBar progressBar;

    public GridLayoutManager layoutManager;
    public ManufacturerListAdapter brandAdapter;
    public PhoneAdapter phoneAdapter;

    public GenericCacheDatabase cache;
    /**
     * Stays -1 when the intent has no id or reading the extras fails. Any value of zero or less
     * selects the brand list, and a phone-list reply overwrites it with the server's value.
     */
    public int manufacturerId;
    /**
     * Sent with every request and replaced by the value in each phone-list reply.
     */
    public String manufacturerUrl;

    /**
     * Next page to request. It only advances after a phone-list reply parses, so a failed page is
     * asked for again on the next scroll.
     */
    public int page = 1;
    public int visibleCount;
    public int totalCount;

    /**
     * True while a task runs. It starts true so the scroll listener waits for the first load, and
     * onPostExecute clears it on every outcome.
     */
    public boolean loading = true;
    /**
     * Counted in rows and multiplied by the span count: with 3 columns, the next page loads when 6
     * or fewer items remain past the last visible one.
     */
    public final int prefetchDistance = 2;

    public String manufacturerName = "";
    /**
     * Time of the cached brand list, set by the background task and compared with now in
     * onPostExecute.
     */
    public long lastUpdated = 0;

    public Uri appIndexUrl;
    public String appIndexTitle;
    public String appIndexDescription;
    public GoogleApiClient appIndexer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources res = getResources();
        boolean portraitOnly = res.getBoolean(R.bool.portrait_only);

        if (portraitOnly == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_manufacturer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.toolbar_progressbar);

        cache = GenericCacheDatabase.getInstance(this);
        manufacturerId = -1;
        manufacturerUrl = "";

        try {

            Bundle extras = getIntent().getExtras();

            // An intent without extras makes getExtras return null, so this call throws; the catch
            // leaves the id at -1 and the brand list is shown.
            if (extras.containsKey("manufacturer_id") == true) {
                manufacturerId = extras.getInt("manufacturer_id");
                manufacturerUrl = extras.getString("manufacturer_url");
            }

        } catch (Exception e) {
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Hidden until a load succeeds, since sharing needs appIndexTitle and appIndexUrl from a
        // reply.
        fab.hide();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareUri(Manufacturer.this, appIndexTitle, appIndexUrl);
            }
        });

        // The column count comes from a resource so it can differ by screen configuration; the
        // same grid serves both phones and brands.
        int numCols = res.getInteger(R.integer.manufacturer_brands);
        layoutManager = new GridLayoutManager(this, numCols);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);

        if (manufacturerId > 0) {
            phoneAdapter = new PhoneAdapter(Manufacturer.this, new ArrayList<LabelIcon>(), R.layout.card_view_phone);
            recyclerView.setAdapter(phoneAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    visibleCount = recyclerView.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    // Example with 3 columns: 30 items, first visible 15, 12 children gives 30 -
                    // 27 = 3, within 6, so the next page is requested. getChildCount counts
                    // attached children, partly visible rows included.
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is within a few rows
                    if (!loading && ((totalCount - (firstVisibleItem + visibleCount)) <= (prefetchDistance * layoutManager.getSpanCount()))) {
                        // Set before the task starts, so scroll events during the request do not
                        // start another one.
                        loading = true;
                        Integer[] params = new Integer[]{manufacturerId};

                        new PhoneListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    }

                }
            });

            Integer[] params = new Integer[]{manufacturerId};
            // First page; page is still 1, so onPreExecute leaves the toolbar spinner hidden.
            new PhoneListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } else {
            brandAdapter = new ManufacturerListAdapter(Manufacturer.this, new ArrayList<ManufacturerItem>());
            recyclerView.setAdapter(brandAdapter);

            Integer[] params = new Integer[]{manufacturerId};
            // The brand list is requested once with an id at or below zero. No scroll listener is
            // added, so it is never paged.
            new PhoneListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);

        clientBuilder.addApi(AppIndex.API);
        // Built here but connected only once a reply supplies the index fields; onStop ends the
        // action and disconnects.
        appIndexer = clientBuilder.build();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search:
                Intent search = new Intent(getApplicationContext(), Search.class);
                search.putExtra("tab_index", 0);
                startActivity(search);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public final void onStop() {

        try {
            // If no reply ever set the index fields, buildAppIndexable throws on the null title
            // and the catch skips both calls; super.onStop still runs.
            AppIndex.AppIndexApi.end(appIndexer, buildAppIndexable());
            appIndexer.disconnect();
        } catch (Exception e) {
        }

        super.onStop();
    }

    /**
     * Builds a completed VIEW action for the current page from the appIndex fields. Title and URL
     * must be set and the description is optional. Values pass through a Bundle and back out, so a
     * missing description reaches the builder as null.
     */
    public final Action buildAppIndexable() {

        Bundle bundle = new Bundle();
        String name = appIndexTitle;

        Preconditions.checkNotNull(name);
        bundle.putString("name", name);

        String description = appIndexDescription;

        if (description != null) {
            bundle.putString("description", description);
        }

        Uri appUrl = appIndexUrl;
        Preconditions.checkNotNull(appUrl);
        String url = appUrl.toString();

        if (url != null) {
            bundle.putString("url", url);
        }

        // The same URL string serves as the thing's id and as its url.
        String uri = appIndexUrl.toString();

        if (uri != null) {
            bundle.putString("id", uri);
        }

        Thing obj = new Thing.Builder().setName(bundle.getString("name")).setDescription(bundle.getString("description"))
                .setId(bundle.getString("id")).setUrl(Uri.parse(bundle.getString("url"))).build();
        Action.Builder builder = new Action.Builder(Action.TYPE_VIEW);

        builder.setObject(obj);
        builder.setActionStatus(Action.STATUS_TYPE_COMPLETED);

        return builder.build();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common_menu, menu);

        return true;
    }

    /**
     * One request per instance: the id comes in as the single Integer argument, and results go
     * back into the activity's fields on the main thread.
     */
    public final class PhoneListTask extends AsyncTask<Object, Object, JSONObject> {

        /**
         * Set only when the brand list came from the cache, which tells onPostExecute to check its
         * age.
         */
        public boolean fromCache = false;
        /**
         * Read on the main thread before the request, so the error text can tell a missing network
         * from a failed reply.
         */
        public boolean online;
        public final Manufacturer manufacturer = Manufacturer.this;

        @Override
        public final JSONObject doInBackground(Object[] args) {

            int manufacturerId;
            JSONObject response;
            String url;
            String encoded = "";
            ArrayList<String> postVars;

            try {
                // The cast works because the Integer array given to executeOnExecutor is passed
                // through as the varargs array itself.
                manufacturerId = ((Integer[]) args)[0];
            } catch (IllegalArgumentException e) {
                e.toString();
                return null;
            } catch (Exception e) {
                e.toString();
                return null;
            }

            response = null;

            try {

                if (manufacturerId <= 0) {

                    // Only the brand list is cached. A hit returns at once with no network call
                    // and records the entry's time for the age check.
                    CacheObject data = cache.loadEntry(MainActivity.BRANDS_CACHE_KEY);

                    if (data != null) {

                        String string;
                        JSONObject object;

                        string = data.getJSONData();
                        // Entries hold the server's encrypted text and are decrypted on every
                        // read.
                        string = Specification.decrypt(string);
                        object = new JSONObject(string);
                        fromCache = true;
                        lastUpdated = data.getTime();
                        return object;

                    }

                }

                postVars = new ArrayList<>();

            } catch (IllegalArgumentException e) {
                e.toString();
                return null;
            } catch (Exception e) {
                e.toString();
                return null;
            }

            try {

                // Fields are joined as key=value pairs with & and the whole string is encrypted,
                // then sent as the single form field data.
                postVars.add("manufacturer_id=" + ((Integer[]) args)[0]);
                postVars.add("manufacturer_url=" + manufacturerUrl);
                postVars.add("page=" + page);

                postVars.add("access_key=YOUR_ACCESS_KEY");

            } catch (Exception e) {
            }

            try {
                // If joining or encrypting throws, encoded keeps what it held before the failing
                // step and the request is still sent.
                encoded = TextUtils.join("&", postVars.toArray());
                encoded = Specification.encrypt(encoded);
            } catch (Exception e) {
            }

            try {

                encoded = "data=" + encoded;
                byte[] outputBytes = encoded.getBytes(StandardCharsets.UTF_8);
                url = "https://api.devicecatalog.example/manufacturer.php";

                java.net.URL urlObject = new URL(url);
                HttpURLConnection connection;

                connection = (HttpURLConnection) urlObject.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                // The length is that of the UTF-8 bytes actually written, not the character count.
                connection.setRequestProperty("Content-Length", Integer.toString(outputBytes.length));
                // Read timeout 10 s and connect timeout 15 s; hitting either throws, the task
                // returns null, and the retry view appears.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);

                OutputStream outputStream = connection.getOutputStream();
                OutputStream os = new DataOutputStream(outputStream);

                os.write(outputBytes);
                os.close();

                StringBuffer responseBuilder = new StringBuffer();
                String responseLine;

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before decryption.
                while ((responseLine = reader.readLine()) != null) {
                    responseBuilder.append(responseLine);
                }
                reader.close();
                connection.disconnect();

                String responseText = responseBuilder.toString();

                String plaintext;
                JSONObject object;

                if (responseText != null) {

                    plaintext = Specification.decrypt(responseText);
                    object = new JSONObject(plaintext);

                    // Only a brand list that reports success is cached, so a failure is fetched again.
                    if (((Integer[]) args)[0] <= 0 && object.optBoolean("success")) {
                        // The raw encrypted text is stored, matching what the cache read path
                        // decrypts.
                        CacheObject entry = new CacheObject(MainActivity.BRANDS_CACHE_KEY, responseText);
                        cache.saveEntry(entry);
                    }

                    response = object;
                }

            } catch (IllegalArgumentException e) {
                e.toString();
                return null;
            } catch (Exception e) {
                e.toString();
                return null;
            }

            // null here only follows an exception, and every null leads to the no-connection view.
            return response;
        }

        @Override
        public final void onPreExecute() {

            super.onPreExecute();

            online = MainActivity.isNetworkAvailable(Manufacturer.this);

            // The toolbar spinner is only for later pages of one brand; the first load and the
            // brand list do not show it here.
            if ((manufacturerId > 0) && (page > 1)) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public final void onPostExecute(JSONObject response) {

            if (response != null) {

                // Reads the activity's manufacturerId, which a previous reply may have replaced.
                if (manufacturerId > 0) {

                    try {

                        // A missing key throws and skips the rest of this block, page++ included,
                        // so the same page is fetched again on the next scroll.
                        boolean success = response.getBoolean("success");

                        manufacturerName = response.getString("manufacturer_name");
                        manufacturerUrl = response.getString("manufacturer_url");
                        manufacturerId = response.getInt("manufacturer_id");

                        setTitle(manufacturerName + " Phones");

                        JSONObject object;
                        JSONArray result = response.getJSONArray("result");
                        ArrayList<LabelIcon> labelIcons = new ArrayList<>();

                        for (int i = 0; i < result.length(); i++) {

                            object = result.getJSONObject(i);
                            labelIcons.add(new LabelIcon(object.getString("phone_name"), object.getInt("phone_id")));

                            object.getInt("phone_id");
                            object.getString("phone_name");

                        }

                        // Pages are appended, and addPhones receives only this page's items.
                        phoneAdapter.addPhones(labelIcons);

                        appIndexUrl = Uri.parse(response.getString("app_index_url"));
                        appIndexTitle = response.getString("app_index_title");
                        appIndexDescription = response.getString("app_index_desc");

                        // Indexing starts only on the first page; later pages just refresh the
                        // fields that share and onStop use.
                        if (page == 1) {
                            appIndexer.connect();
                            AppIndex.AppIndexApi.start(appIndexer, buildAppIndexable());
                        }

                        page++;

                    } catch (Exception e) {
                        e.toString();
                    }

                    progressBar.setVisibility(View.GONE);

                } else {

                    try {

                        boolean success = response.getBoolean("success");

                        setTitle(R.string.title_activity_manufacturer);

                        JSONObject object;
                        JSONArray result = response.getJSONArray("result");
                        ArrayList<ManufacturerItem> brands = new ArrayList<>();

                        for (int i = 0; i < result.length(); i++) {

                            object = result.getJSONObject(i);

                            brands.add(new ManufacturerItem(object.getInt("manufacturer_id"), object.getString("manufacturer_name"), object.getString("manufacturer_image")));

                            object.getInt("manufacturer_id");
                            object.getString("manufacturer_name");
                        }

                        // Clears and then fills, so a reload after a stale cache replaces the list
                        // instead of appending to it.
                        brandAdapter.manufacturers.clear();
                        brandAdapter.notifyDataSetChanged();
                        brandAdapter.manufacturers.addAll(brands);
                        brandAdapter.notifyDataSetChanged();

                        appIndexUrl = Uri.parse(response.getString("app_index_url"));
                        appIndexTitle = response.getString("app_index_title");
                        appIndexDescription = response.getString("app_index_desc");

                        appIndexer.connect();
                        AppIndex.AppIndexApi.start(appIndexer, buildAppIndexable());

                    } catch (Exception e) {
                        e.toString();
                    }

                    long now = System.currentTimeMillis();

                    if (fromCache == true) {

                        // Example: a list cached eight days ago gives a diff above WEEK_IN_MILLIS,
                        // so the entry is deleted and a fresh task runs, while the cached list
                        // stays on screen until that reply replaces it.
                        long diff = now - lastUpdated;

                        // cached list older than a week: drop it and reload from the server
                        if (diff > DateUtils.WEEK_IN_MILLIS) {

                            cache.deleteEntry(MainActivity.BRANDS_CACHE_KEY);

                            // manufacturerId is still at or below zero, so the new task finds no
                            // cache entry and goes to the server.
                            Integer[] params = new Integer[]{manufacturerId};
                            progressBar.setVisibility(View.VISIBLE);
                            new PhoneListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                }

                // Any non-null reply hides the full-screen progress and shows share, even when
                // parsing above failed.
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.show();

            } else {

                // Hides the inner progress bar and shows the retry view, whose click listener
                // receives this task.
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                findViewById(R.id.noConnection).setOnClickListener(new ManufacturerRetryClickListener(PhoneListTask.this));

                TextView noConnectionText = (TextView) findViewById(R.id.noConnectionText);

                // Online means the request itself failed, so a generic retry message is set;
                // offline, the text is left as it is.
                if (online == true) {
                    noConnectionText.setText(R.string.something_went_wrong_try_again);
                }

            }

            // Cleared on every outcome so scrolling can request again; after a failure the same
            // page is asked for.
            loading = false;
            // The other paths set the spinner above; a stale cached list keeps it for its reload.
            if (response == null)
                progressBar.setVisibility(View.GONE);
        }

    }

}
