/*
 * Runs a two-tab search screen: the first tab matches queries against a locally cached phone list,
 * and the second sends them to a server for news. On create, the activity reads past queries from
 * a SQLite history table into recentSearches. As the user types, it filters them into a suggestion
 * cursor, and it stores each new submitted query. Submitting a query or picking a suggestion sets
 * the static lastQuery and calls searchTabs, which hands the text to every tab fragment already
 * attached; a fragment created later picks up lastQuery in its onCreateView. Each fragment runs
 * its search as an AsyncTask on the thread pool and then shows the results, a no-result label, or
 * a tap-to-retry panel.
 */
package com.bribezo;

import android.app.SearchManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed.GenericCacheDatabase;
import app.feed.LabelIcon;
import app.feed.NewsAdapter;
import app.feed.NewsItem;
import app.feed.PhoneAdapter;
import app.feed.SearchDatabaseHelper;

/**
 * Displays Search page of the app
 * Shows a search view on action bar
 * which will allow user to type keywords to be searched
 * Phone results are searched in the local cache and shown in the 1st tab,
 * news results are fetched from the server and shown in the 2nd tab
 */
public class Search extends AppCompatActivity {

    /**
     * Opened for reading once in onCreate and for writing on each new submitted query; every use
     * closes the database it got right after its statements.
     */
    public SearchDatabaseHelper historyHelper;
    /**
     * Starts with a null cursor. onQueryTextChange swaps in a fresh MatrixCursor on every
     * keystroke, and onSuggestionClick reads the text at column 1 of whichever cursor is current.
     */
    public SimpleCursorAdapter suggestionsAdapter;

    /**
     * Raw list of query strings. onCreate replaces it with the stored history, newest first and at
     * most 99 entries. Queries submitted later are appended at the end, so they show last among
     * the suggestions.
     */
    public ArrayList recentSearches = new ArrayList();
    /**
     * Static, so it outlives fragment and activity instances. The tab fragments read it in
     * onCreateView, and onPause resets it only when the activity is finishing.
     */
    public static String lastQuery = "";

    /**
     * Checks that every word of the query is contained in the item text
     */
    public static boolean containsAllWords(String query, String itemText)
    {
        // An empty query or empty item text never matches, so a blank search returns no phones.
        if(query.equals("") || itemText.equals(""))
        {
            return false;
        }

        // Lowercasing both sides makes the match case-insensitive.
        query = query.toLowerCase();
        itemText = itemText.toLowerCase();

        // Each space-separated word only has to appear as a substring somewhere in the text, in
        // any order. For example, "gal s2" matches "Galaxy S21" because "gal" and "s2" are both
        // inside "galaxy s21". Two spaces in a row produce an empty word, which every text
        // contains.
        for (String w : query.split(" ")){
            if (!itemText.contains(w))
                return false;
        }

        return true;
    }

    /**
     * Sets up the search screen with its tabs and the search history
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The portrait lock depends on a boolean resource, so it can differ by device
        // configuration.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Fetch and add recent search history from sqlite database
        historyHelper = new SearchDatabaseHelper(this);
        // Time is stored in seconds by onQueryTextSubmit. This keeps rows with a time above 1000,
        // newest first, capped at 99.
        final String QUERY = "SELECT  * FROM search WHERE time>1000 ORDER BY time DESC LIMIT 99";
        ArrayList<String> searchHistory  = new ArrayList<>();

        SQLiteDatabase db = historyHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY, null);

        // Only the "search" text column is read; the list holds the strings, so it stays usable
        // after the cursor and database are closed below.
        while(cursor.moveToNext()){
            String searchQuery = cursor.getString(cursor.getColumnIndex("search"));
            searchHistory.add(searchQuery);
        }
        cursor.close();
        db.close();

        recentSearches = searchHistory;

        //Getting the bundle value to see which tab to open.
        // 0 is for PhoneSearch and 1 is for NewsSearch
        int selectTab = 0;
        // getExtras returns null for an intent without extras; the resulting exception is
        // swallowed and the phone tab (0) stays selected.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("tab_index") == true) {
                selectTab = extras.getInt("tab_index");
            }
        }catch(Exception e){ }

        //Order of tabs
        //Phone Search
        //NewSearch
        //Video Search
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(tabAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting the tab after setupWithViewPager lets the tab strip follow the pager's page.
        viewPager.setCurrentItem(selectTab);

        //Setup a cursor to show search history
        final String[] from = new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1};
        final int[] to = new int[] {android.R.id.text1};
        // The initial cursor is null; flags 0 means the adapter does not requery or watch the
        // cursor, since every change comes through changeCursor.
        suggestionsAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, from, to, 0);

    }

    /**
     * Sets up the search view of the search menu item
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        //Create a search menuitem
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // The searchable configuration is looked up for this activity's own component.
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) searchMenuItem.getActionView();
        search.setSuggestionsAdapter(suggestionsAdapter);

        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        // The view starts iconified, but expandActionView near the end of this method opens the
        // search field as soon as the menu is built.
        search.setIconifiedByDefault(true);

        //Adjust the padding on search edit box
        try {
            // These ids belong to the SearchView's internal layout. Any missing view or failed
            // cast is swallowed, which leaves the default padding and margins.
            EditText searchEditText = (EditText) search.findViewById(R.id.search_src_text);
            searchEditText.setPadding(0, 0, 0, 0);
            LinearLayout searchEditFrame = (LinearLayout) search.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams searchEditFrameParams = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
            searchEditFrameParams.setMargins(0, 0, 0, 0);
            searchEditFrame.setLayoutParams(searchEditFrameParams);
        }catch(Exception e) {e.toString();};


        //Add a listener to detect query change
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                boolean queryExists = false;
                // Set before any other step, so a tab fragment created after this submit still
                // runs the same search from onCreateView.
                lastQuery = query;

                for(int i=0;i<recentSearches.size();i++){
                    // Duplicates are detected after trimming and ignoring case, so "Pixel 7 "
                    // counts as already stored when "pixel 7" is present.
                    if(recentSearches.get(i).toString().trim().compareToIgnoreCase(query.trim()) == 0){
                        queryExists = true;
                        break;
                    }
                }

                if(queryExists == false){
                    // Only new queries enter the in-memory list, stored trimmed.
                    recentSearches.add(query.trim());
                }

                //Save the entered query in search history
                if(queryExists == false) {
                    // Deleting rows with the same text and then inserting leaves one row for this
                    // text with the current time in seconds, which passes the time>1000 filter
                    // used on load.
                    SQLiteDatabase db = historyHelper.getWritableDatabase();
                    db.execSQL("DELETE FROM search WHERE search=?", new Object[]{query});
                    db.execSQL("INSERT INTO search(search,time) VALUES(?,?)", new Object[]{query, System.currentTimeMillis() / 1000});
                    db.close();
                }
                // The search runs for every submit, whether or not the query was new to the
                // history.
                searchTabs(query);

                //Collapse the search view
                if(searchMenuItem != null){
                    // searchMenuItem is the local captured from onCreateOptionsMenu; collapsing
                    // closes the search field after a submit.
                    searchMenuItem.collapseActionView();
                }


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                //Show a cursor of existing search history
                String entry = newText.toLowerCase().trim();

                // CursorAdapter needs an _ID column; each row's id is its index in recentSearches,
                // and the text goes in column 1.
                final MatrixCursor suggestions = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1 });
                for (int i=0; i<recentSearches.size(); i++)
                {
                    String query = recentSearches.get(i).toString();

                    // An empty entry lists the whole history; otherwise a case-insensitive
                    // substring match is used, so typing "pix" offers "Pixel 7".
                    if (entry.equals("") || query.toLowerCase().contains(entry)) {
                        suggestions.addRow(new Object[]{i, query});
                    }
                }

                // changeCursor closes the previous suggestions cursor before showing the new one.
                suggestionsAdapter.changeCursor(suggestions);
                return true;

            }
        });

        //Handle expanding and collapsing of the search item
        MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {

            // A field of this listener that shadows the outer local of the same name; it is set
            // when the item expands.
            private MenuItem searchMenuItem;

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                this.searchMenuItem = item;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning true lets the collapse go ahead.
                return true;
            }
        };

        searchMenuItem.setOnActionExpandListener(
                expandListener);

        //Handle events when user selects an item in search history cursor
        search.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves selection handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Column 1 is SUGGEST_COLUMN_TEXT_1 because of the column order in
                // onQueryTextChange. A clicked suggestion starts a search without touching the
                // stored history or its time.
                String query= ((Cursor) suggestionsAdapter.getItem(position)).getString(1);
                lastQuery = query;
                searchTabs(query);
                searchMenuItem.collapseActionView();
                return true;
            }
        });

        //Set query hint
        search.setQueryHint("Search Phones, News...");
        //Expand the action bar item by default
        searchMenuItem.expandActionView();

        return true;
    }

    /**
     * This is triggered when an item on the menu is tapped
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // lastQuery is cleared only when the screen is really closing. On a rotation or a trip to
        // the background it is kept, so recreated fragments run the last search again.
        if(isFinishing() == true){
            lastQuery = "";
        }

        super.onPause();
    }

    /**
     * Starts the query in the tab pages
     */
    public final void searchTabs(String query) {
        // Only fragments already added to this manager are reached; a tab created later gets the
        // query through lastQuery in its onCreateView.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof PhoneSearchFragment) {
                ((PhoneSearchFragment) page).startSearch(query);
            } else if (page instanceof NewsSearchFragment) {
                ((NewsSearchFragment) page).startSearch(query);
            }
        }
    }

    /**
     * This adapter handles tab swipe pages in search screen
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Position 0 is the PHONES tab and 1 the NEWS tab, as the titles below say.
            if (position == 0) {
                // FragmentPagerAdapter calls getItem only when no fragment for that position
                // exists yet, so each tab is normally built once.
                return new PhoneSearchFragment();
            }
            return new NewsSearchFragment();
        }

        @Override
        public final int getCount() {
            // With two pages, getPageTitle is asked only for positions 0 and 1.
            return 2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "PHONES";
                case 1:
                    return "NEWS";
                case 2:
                    return "VIDEOS";
            }
            return null;
        }
    }

    /**
     * Tab page that searches the user query
     * in the locally cached phones
     */
    public static final class PhoneSearchFragment extends Fragment
    {
        public static final int initialPage = 0;
        public GridLayoutManager layoutManager;
        public PhoneAdapter adapter;
        public Context context;
        public RecyclerView recyclerView;
        public GenericCacheDatabase repository;
        /**
         * Stays null until the first onCreateView and is then kept, so a recreated view reuses the
         * same inflated layout, adapter and results. startSearch dereferences it and needs it set.
         */
        public View rootView = null;
        /**
         * Holds the last text started here; it is still "" on the first onCreateView, so the check
         * there reduces to lastQuery being non-empty.
         */
        public String query = "";

        /**
         * Clears the shown results and starts a search for the given text
         */
        public final void startSearch(String s){
            // Shows the progress panel and hides both the idle icon and any retry panel left by an
            // earlier failure.
            rootView.findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.searchIcon).setVisibility(View.GONE);
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.noConnection).setVisibility(View.GONE);

            query = s;
            // Old results are removed before the task starts, because onPostExecute appends to the
            // adapter rather than replacing its list.
            adapter.phones.clear();
            adapter.notifyDataSetChanged();
            // THREAD_POOL_EXECUTOR lets this task run alongside the news tab's task instead of
            // queueing behind it.
            new PhoneSearchTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{query});
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            if(rootView == null) {

                context = getContext();
                repository = GenericCacheDatabase.getInstance(context);

                rootView = inflater.inflate(R.layout.fragment_search, container, false);
                getActivity();
                List<LabelIcon> phoneList = new ArrayList<>();

                int gridCount = 0;

                // The grid column count comes from a resource, so it can change with screen
                // configuration.
                gridCount = getResources().getInteger(R.integer.manufacturer_brands);
                layoutManager = new GridLayoutManager(context, gridCount);

                recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new PhoneAdapter(getActivity(), phoneList, R.layout.card_view_phone);
                recyclerView.setAdapter(adapter);

                //If this fragment instance is called for the first time and there is a string
                //in Search.lastQuery then perform the search
                if (!query.equalsIgnoreCase(Search.lastQuery) && !Search.lastQuery.equalsIgnoreCase("")){

                    // Re-runs a search made before this fragment existed, such as after a rotation
                    // or when the tab is first created.
                    startSearch(Search.lastQuery);
                }

            }
            return rootView;

        }

        /**
         * This will perform search on cached phones
         */
        public final class PhoneSearchTask extends AsyncTask
        {
            public final PhoneSearchFragment fragment = PhoneSearchFragment.this;
            public boolean showErrorMessage;

            PhoneSearchTask(){

                // showErrorMessage stays false until onPreExecute sets it.
                showErrorMessage = false;
            }

            /**
             * Checks whether a network is available
             */
            @Override
            public final void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background work. If a network was available, a
                // failure shows the "something went wrong" text instead of the layout's default
                // message.
                showErrorMessage = MainActivity.isNetworkAvailable(context);
            }

            /**
             * Searches the cached phone list, returns null on failure
             */
            @Override
            public final Object doInBackground(Object[] params) {

                ArrayList<LabelIcon> results = null;
                // The results are capped at 20 matches.
                final int MAX_SEARCH_RESULTS = 20;

                try
                {
                    String query = params[0].toString();

                    // The cache entry is expected to be a JSON array of arrays, with a numeric id
                    // string at index 0, the name at 1, and a second searchable text at 2. A
                    // missing entry, malformed JSON or a non-numeric id throws into the catch
                    // below.
                    String queryResult = repository.loadEntry(MainActivity.SEARCH_CACHE_KEY).getJSONData();
                    JSONArray phones = new JSONArray(queryResult);
                    results = new ArrayList<LabelIcon>();
                    int count = 0;

                    for(int i=0;i<phones.length();i++){
                        JSONArray phone = phones.getJSONArray(i);
                        // An item matches on either text field, but only the name is shown.
                        if(containsAllWords(query, phone.getString(1)) || containsAllWords(query, phone.getString(2))){

                            int phoneId = Integer.parseInt(phone.getString(0));
                            String phoneName = phone.getString(1);

                            results.add(new LabelIcon(phoneName, phoneId));
                            count++;
                        }
                        // The cap is checked after every item, so the loop stops as soon as the
                        // twentieth match is added.
                        if(count >= MAX_SEARCH_RESULTS){
                            break;
                        }
                    }

                }
                catch(Exception e)
                {
                    e.toString();
                    // Null marks a failure, as distinct from an empty list, which means nothing
                    // matched.
                    results = null;
                }
                return results;
            }

            /**
             * Hide the progress bar
             * add results in recycler view
             */
            @Override
            public final void onPostExecute(Object obj) {
                // obj is the ArrayList or the null returned by doInBackground.
                List<LabelIcon> phones = (List<LabelIcon>)obj;

                super.onPostExecute(phones);
                if(phones != null){

                    // An empty list shows the no-result label; in both cases the progress panel is
                    // hidden below.
                    if(phones.size() == 0){
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                    }
                    else{
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                    }

                    // addPhones appends to the list that startSearch cleared.
                    adapter.addPhones(phones);
                    rootView.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                } else {

                    // On failure the spinner is hidden but the panel stays, now showing the retry
                    // view, which is wired to a listener built from this task.
                    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    rootView.findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noConnection).setOnClickListener(new SearchEndRetryClickListener(this));
                    TextView errorTextView = (TextView) rootView.findViewById(R.id.noConnectionText);
                    // The text changes only when a network was available at the start; otherwise
                    // the layout's default no-connection text remains.
                    if (showErrorMessage) {
                        errorTextView.setText(R.string.something_went_wrong_try_again);
                    }
                }

            }
        }

    }

    /**
     * Tab page that searches the user query
     * in news articles on the server
     */
    public static final class NewsSearchFragment extends Fragment
    {
        /**
         * Page numbers sent to the server are one higher than this, so requests ask for page=1.
         */
        public static final int defaultPage = 0;
        public GridLayoutManager layoutManager;
        public NewsAdapter adapter;
        public Context context;
        public RecyclerView recyclerView;
        public View rootView = null;
        public String query = "";

        /**
         * Clears the shown results and starts a search for the given text
         */
        public final void startSearch(String s){
            // Uses the same panel handling as the phone tab: progress shown, idle icon and old
            // retry view hidden.
            rootView.findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.searchIcon).setVisibility(View.GONE);
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.noConnection).setVisibility(View.GONE);

            query = s;
            // Cleared first because onPostExecute appends with addItems.
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            new NewsSearchTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{query});
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            if(rootView == null) {

                context = getContext();

                rootView = inflater.inflate(R.layout.fragment_search, container, false);
                getActivity();
                List<NewsItem> items = new ArrayList<>();

                // The news grid takes its own column count resource.
                int gridCount = getResources().getInteger(R.integer.recent_news);
                layoutManager = new GridLayoutManager(context, gridCount);

                recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new NewsAdapter(getActivity(), items);
                recyclerView.setAdapter(adapter);

                //If this fragment instance is called for the first time and there is a string
                //in Search.lastQuery then perform the search
                if (!query.equalsIgnoreCase(Search.lastQuery) && !Search.lastQuery.equalsIgnoreCase("")){

                    // Same restore rule as the phone tab: runs a search that was submitted before
                    // this fragment was created.
                    startSearch(Search.lastQuery);
                }

            }
            return rootView;

        }

        /**
         * This will perform search on server
         */
        public final class NewsSearchTask extends AsyncTask
        {
            public final NewsSearchFragment fragment = NewsSearchFragment.this;

            public boolean showErrorMessage;

            NewsSearchTask(){
                // showErrorMessage stays false until onPreExecute sets it.
                showErrorMessage = false;
            }

            /**
             * Checks whether a network is available
             */
            @Override
            public final void onPreExecute() {
                super.onPreExecute();
                // A failure text is chosen later from whether a network was present when the task
                // started.
                showErrorMessage = MainActivity.isNetworkAvailable(context);
            }

            /**
             * Calls API and fetches the result, returns null on failure
             */
            @Override
            public final Object doInBackground(Object[] params) {

                ArrayList<NewsItem> results = null;
                String keywordsText = "";
                try{

                    keywordsText = params[0].toString();

                    List<String> postParameters = new ArrayList<String>();
                    postParameters.add("page="+(defaultPage +1));
                    // The text is URL-encoded, so "&" or "=" in it stays in the text, before the
                    // whole string is encrypted.
                    postParameters.add("text="+URLEncoder.encode(keywordsText, "UTF-8"));
                    postParameters.add("access_key=YOUR_ACCESS_KEY");
                    String postBody = "";
                    try
                    {
                        // Joining with "&" gives a body such as
                        // "page=1&text=note+10&access_key=…", because URLEncoder turns the space
                        // in "note 10" into "+".
                        postBody = TextUtils.join("&", postParameters.toArray());
                        // If encryption throws, postBody keeps the plain joined string and is sent
                        // that way.
                        postBody = Specification.encrypt(postBody);
                    }
                    catch(Exception e)
                    {
                    }

                    // The whole body travels as a single form field named data.
                    postBody = "data="+ postBody;

                    // The bytes are computed first so Content-Length counts bytes, not characters.
                    byte[] postData = postBody.getBytes(StandardCharsets.UTF_8);

                    URL url = new URL("https://app.mobilesite.example/news-search.php");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    // Read timeout of 10 s and connect timeout of 15 s; a timeout surfaces as an
                    // IOException and is caught below.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(postData);
                    wr.close();
                    StringBuffer response = new StringBuffer();

                    // Lines are joined without newlines before decryption. A non-success HTTP
                    // status makes getInputStream throw an IOException.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    conn.disconnect();

                    // The decrypted text must be a JSON object with a "search-results" array of
                    // objects, each holding five string keys. One missing key throws and discards
                    // the whole list.
                    String result = Specification.decrypt(response.toString());
                    JSONObject obj = new JSONObject(result);
                    JSONArray searchResults = obj.getJSONArray("search-results");

                    results = new ArrayList<NewsItem>();

                    for(int i=0;i<searchResults.length();i++){

                        JSONObject resultObj = searchResults.getJSONObject(i);
                        NewsItem currentResult = new NewsItem(resultObj.getString("news_url"),
                                resultObj.getString("news_title"),
                                resultObj.getString("news_image"),
                                resultObj.getString("news_date"),
                                resultObj.getString("news_desc"));

                        results.add(currentResult);
                    }

                }
                catch (IllegalArgumentException e){
                    // All three handlers end the same way: results becomes null, so onPostExecute
                    // shows the retry panel.
                    results = null;
                    try
                    {
                        e.toString();
                    }
                    catch(Exception e2)
                    {
                        e2.toString();
                    }
                }
                catch (IOException e1) {
                    results = null;

                    try
                    {
                        e1.toString();
                    }
                    catch(Exception e2)
                    {
                        e2.toString();
                    }

                }
                catch (Exception e) {
                    results = null;
                    try
                    {
                        e.toString();
                    }
                    catch(Exception e2)
                    {
                        e2.toString();
                    }
                }

                return results;
            }

            /**
             * Hide the progress bar
             * add results in recycler view
             */
            @Override
            public final void onPostExecute(Object obj) {
                // obj is the ArrayList built above or null.
                List<NewsItem> items = (List<NewsItem>)obj;

                super.onPostExecute(items);
                if(items != null){

                    if(items.size() == 0){
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                    }
                    else{
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                    }

                    // Appends to the adapter, then hides the progress panel.
                    adapter.addItems(items);
                    rootView.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                } else {
                    // On failure the spinner is hidden and the retry view appears, wired to a
                    // listener built from this task.
                    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    rootView.findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noConnection).setOnClickListener(new SearchRetryClickListener(this));
                    TextView errorTextView = (TextView) rootView.findViewById(R.id.noConnectionText);
                    // The message changes only if a network was available when the task began.
                    if (showErrorMessage) {
                        errorTextView.setText(R.string.something_went_wrong_try_again);
                    }
                }

            }
        }

    }

}
