/*
 * Runs the home screen and holds static helpers and state that other screens use. onCreate wires
 * four grid lists and the notification drawer list to empty adapters, loads stored notifications,
 * listens for the local NEW_MESSAGE_RECEIVED broadcast, starts HomeDataTask and acts on the
 * launching intent. HomeDataTask posts to the home endpoint through Specification.post, decrypts
 * the reply and caches its phone list for search, then on the UI thread copies each section into
 * the static shared lists, refills the adapters from them and builds the intro pager and its dots.
 * Link handling sends the app's own news hosts to its screens and other links to a Custom Tab or
 * the in-app browser.
 */
package com.bribezo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.feed.BannerHeightTask;
import app.feed.DotPageChangeListener;
import app.feed.GenericCacheDatabase;
import app.feed.LabelIcon;
import app.feed.NewsAdapter;
import app.feed.NewsItem;
import app.feed.NewsPagerAdapter;
import app.feed.PhoneAdapter;
import app.feed.ShareWinActivity;

/**
 * The launcher and home screen, and the helpers every screen shares: typefaces, image and locale
 * switches, the URL formats and cache keys, link handling and sharing, and the home lists.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created once per process from system font families and reused, so views need not build their
     * own typefaces.
     */
    public static Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public static Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public static Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /** Whether screens load images; News asks its pages without images when this is off. */
    public static boolean loadImages = true;
    /** Whether the user is in India, where deals are shown. */
    public static boolean isIndiaLocale;

    /**
     * Share-and-win state, overwritten from the "share_win" section of each successful home reply;
     * it keeps these defaults until then.
     */
    public static boolean shareWinActive;
    public static CharSequence shareWinText = "";
    public static String shareWinShareText = "";

    /** A phone's big thumbnail, by phone id. */
    public static final String BIG_THUMBNAIL_URL = "https://www.catalog.example/thumbs/%d.jpg";
    /** A brand's logo, by the brand's slug. */
    public static final String MANUFACTURER_LOGO = "https://www.catalog.example/brands/%s.png";

    /** Cache keys in generic_cache: the phone list for search, and the brand list. */
    public static final int SEARCH_CACHE_KEY = 1000000001;
    /**
     * Fixed keys in generic_cache; the entry under SEARCH_CACHE_KEY is replaced on every
     * successful home load.
     */
    public static final int BRANDS_CACHE_KEY = 1000000002;
    public static final String PAGER_HEIGHT_KEY = "intro_pager_height";

    /** The home lists, shared with the screens that show them at their bottom. */
    public static final List<NewsItem> recentNews = new ArrayList<>();
    public static final List<NewsItem> trendingNews = new ArrayList<>();
    public static final List<LabelIcon> newPhones = new ArrayList<>();
    public static final List<VideoEntry> trendingVideosList = new ArrayList<>();

    /**
     * Set in onCreate; until then log2File writes only to the system log.
     */
    private static File logFile;

    /**
     * Rebuilt by showIntro on each successful load, so the dot count matches the pager's page
     * count.
     */
    public ViewPager introPager;
    public ImageView[] dotViews;
    public int dotCount;

    public DrawerLayout drawerLayout;
    public NewsAdapter recentNewsAdapter;
    public NewsAdapter trendingNewsAdapter;
    public PhoneAdapter newPhonesAdapter;
    public RecyclerViewVideosAdapter videosAdapter;
    public RecyclerViewNotificationAdapter notificationAdapter;

    /** A push was stored: the drawer shows it at once. */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the adapter can be touched
            // directly.
            refreshNotifications();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything logs to file; getFilesDir is the app's private storage.
        logFile = new File(getFilesDir(), "log.txt");
        // Evaluated on each onCreate; the static field lets other screens read the result computed
        // here.
        isIndiaLocale = checkUserCountry(this);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);

        // The adapters must exist before refreshNotifications and handleIntent below, which use
        // notificationAdapter and drawerLayout; the home task fills the other lists later.
        recentNewsAdapter = new NewsAdapter(this, new ArrayList<NewsItem>(), R.layout.card_view_news);
        trendingNewsAdapter = new NewsAdapter(this, new ArrayList<NewsItem>(), R.layout.card_view_news_alt);
        newPhonesAdapter = new PhoneAdapter(this, new ArrayList<LabelIcon>(), R.layout.card_view_phone_alt);
        videosAdapter = new RecyclerViewVideosAdapter(this, new ArrayList<VideoEntry>(), R.layout.card_view_videos_alt);
        notificationAdapter = new RecyclerViewNotificationAdapter(this, new ArrayList<NotificationObject>(), R.layout.notification_row);
        // Column counts come from integer resources, so they can differ by screen configuration;
        // both news lists share recent_news.
        showList(R.id.rvRecentNews, recentNewsAdapter, getResources().getInteger(R.integer.recent_news));
        showList(R.id.rvTrendingNews, trendingNewsAdapter, getResources().getInteger(R.integer.recent_news));
        showList(R.id.rvNewPhones, newPhonesAdapter, getResources().getInteger(R.integer.new_releases));
        showList(R.id.rvVideos, videosAdapter, getResources().getInteger(R.integer.bottom_videos));
        showList(R.id.rvNotifications, notificationAdapter, 1);
        introPager = findViewById(R.id.introPager);
        introPager.addOnPageChangeListener(new DotPageChangeListener(this));

        // Fills the drawer from the database before the receiver starts reporting new messages.
        refreshNotifications();
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
                new IntentFilter("NEW_MESSAGE_RECEIVED"));
        // "news" becomes params[0], the section sent to the server.
        new HomeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "news");
        // Handles the intent that created the activity; later intents to this instance arrive
        // through onNewIntent.
        handleIntent(getIntent());
    }

    private void showList(int id, RecyclerView.Adapter adapter, int columns) {
        RecyclerView list = findViewById(id);
        // Keeps the list out of nested scrolling with a scrolling parent.
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new GridLayoutManager(this, columns));
        list.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; without it the manager keeps referencing the
        // receiver and, through it, this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        super.onDestroy();
    }

    /**
     * Acts on what a notification or the widget sent: a chat message opens Ask us, the summary
     * notification opens the drawer, an item's notification is marked read, and a URL opens.
     */
    private void handleIntent(Intent intent) {
        // The chat case returns at once, so none of the later checks run for it; the remaining
        // checks are independent, and one intent can open the drawer, mark an item read and open a
        // URL.
        if (intent.getBooleanExtra("ASK_US_NEW_MESSAGE", false)) {
            Intent askUs = new Intent(this, AskUs.class);
            // putExtras copies every extra, so AskUs receives the message's own fields.
            askUs.putExtras(intent);
            startActivity(askUs);
            return;
        }
        if (intent.getBooleanExtra("OPEN_NOTIFICATION", false)) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
        if (intent.hasExtra("NOTIFICATION_ID")) {
            // hasExtra guards this call, so the default 0 only applies if the extra holds no int.
            new NotificationDatabaseHandler(this).markRead(intent.getIntExtra("NOTIFICATION_ID", 0));
            refreshNotifications();
        }
        if (intent.getData() != null) {
            // Incoming links take the inApp route, so links to other hosts open in a Custom Tab.
            handleUrl(this, intent.getData().toString(), true);
        }
    }

    public void refreshNotifications() {
        // Clearing first keeps a refresh from duplicating rows already shown.
        notificationAdapter.clearItems();
        notificationAdapter.addItems(new NotificationDatabaseHandler(this).getAllNotifications());
        // Makes the options menu be rebuilt, which reruns onCreateOptionsMenu.
        supportInvalidateOptionsMenu();
    }

    public void closeNotificationDrawer() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            startActivity(new Intent(this, Search.class).putExtra("tab_index", 0));
        } else if (id == R.id.action_notifications) {
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (id == R.id.action_deals) {
            startActivity(new Intent(this, DealsList.class));
        } else if (id == R.id.action_brands) {
            startActivity(new Intent(this, Manufacturer.class));
        } else if (id == R.id.action_news) {
            startActivity(new Intent(this, NewsList.class));
        } else if (id == R.id.action_full_review) {
            // These entries pass a "type" extra to NewsList; the plain news entry passes none.
            startActivity(new Intent(this, NewsList.class).putExtra("type", "full-review"));
        } else if (id == R.id.action_unboxing) {
            startActivity(new Intent(this, NewsList.class).putExtra("type", "unboxing"));
        } else if (id == R.id.action_gaming) {
            startActivity(new Intent(this, NewsList.class).putExtra("type", "gaming"));
        } else if (id == R.id.action_ask_us) {
            startActivity(new Intent(this, AskUs.class));
        } else if (id == R.id.action_contact_us) {
            startActivity(new Intent(this, ContactUs.class));
        } else if (id == R.id.action_share_win) {
            startActivity(new Intent(this, ShareWinActivity.class));
        } else if (id == R.id.action_privacy_policy) {
            startActivity(new Intent(this, SettingsWebView.class).putExtra("type", "privacy-policy"));
        } else if (id == R.id.action_terms) {
            startActivity(new Intent(this, SettingsWebView.class).putExtra("type", "terms-of-service"));
        } else if (id == R.id.action_whats_new) {
            startActivity(new Intent(this, SettingsWebView.class).putExtra("type", "whats-new"));
        } else {
            // Ids not listed go to the superclass; every listed id is consumed and returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** "5 minutes ago" and the like, for a time in milliseconds. */
    public static String timeAgo(long time) {
        // Resolution is one minute. The argument is in milliseconds, so a NewsItem timestamp in
        // seconds must be multiplied by 1000 first: 90 seconds becomes 90000.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the SIM, the network or else the locale says the user is in India. */
    public static boolean checkUserCountry(Context context) {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country wins, then the registered network, then the device locale; each fallback
        // runs only when the earlier value was null or empty. Example: no SIM and network "in"
        // gives true; a Wi-Fi-only device with locale en_IN gives "IN", which also matches because
        // the compare ignores case.
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony == null ? "" : telephony.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return "in".equalsIgnoreCase(country);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /** Appends a dated line to the app's log file. */
    public static synchronized void log2File(String text) {
        // Goes to the system log first, so the message survives even when the file cannot be
        // written.
        LogM.e("MyLogs", text);
        if (logFile == null) {
            return;
        }
        // Opened in append mode and closed on each call; synchronized keeps lines from concurrent
        // callers from interleaving. Write errors are logged, not thrown.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new Date() + " " + text + "\n");
        } catch (Exception e) {
            LogM.e("MyLogs", "log2File: " + e);
        }
    }

    /** Opens a link in the in-app browser. */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(context, WebBrowser.class);
        intent.putExtra("url", url);
        // A non-Activity context such as a service or receiver has no task to start into, and
        // Android refuses to start an activity from it without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a link: the app's own author pages (/author/<id>/) in the news list, its other news
     * pages in the news screen, any other link in a Custom Tab when inApp is set, else in the
     * in-app browser.
     */
    public static void handleUrl(Context context, String url, boolean inApp) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // endsWith also matches subdomains, such as app.mobilenews.example.
        if (host != null && (host.endsWith("mobilenews.example") || host.endsWith("mobilesite.example"))) {
            List<String> path = uri.getPathSegments();
            // getPathSegments drops empty segments, so "/author/42/" gives ["author", "42"] and
            // opens NewsList for author "42", while "/author/42/page/2/" has four segments and
            // goes to News.
            Intent intent = path.size() == 2 && path.get(0).equals("author")
                    ? new Intent(context, NewsList.class).putExtra("author", path.get(1))
                    : new Intent(context, News.class).putExtra("url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (inApp) {
            openInAppUrl(context, url);
        } else {
            openInBrowser(context, url);
        }
    }

    /** Opens a link in a Custom Tab whose menu can copy or share it. */
    public static void openInAppUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Each menu entry is a broadcast to CustomTabsBroadcastReceiver carrying the link and its
        // action.
        builder.addMenuItem(context.getString(R.string.copy_link), customTabsAction(context, uri, "copy", 1));
        builder.addMenuItem(context.getString(R.string.share_link), customTabsAction(context, uri, "share", 2));
        CustomTabsIntent tab = builder.build();
        if (!(context instanceof Activity)) {
            // The tab is started like an activity, so a non-Activity context needs the same
            // new-task flag as above.
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        tab.launchUrl(context, uri);
    }

    private static PendingIntent customTabsAction(Context context, Uri uri, String type, int requestCode) {
        Intent intent = new Intent(context, CustomTabsBroadcastReceiver.class);
        intent.setData(uri);
        intent.putExtra("type", type);
        // The system tells PendingIntents apart by request code and by action, data, type, class
        // and categories, not by extras; with one shared code the "share" call would, under
        // FLAG_UPDATE_CURRENT, overwrite the "copy" entry's extra and both items would share.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Opens an app's page in the store app, or on the store's web site. */
    public static void openMarketApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Shows the share sheet for a title and its link. */
    public static void shareUri(FragmentActivity activity, String title, Uri url) {
        ShareBottomSheetFragment sheet = new ShareBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("text", title);
        // String.valueOf turns a null Uri into the text "null" instead of throwing.
        args.putString("url", String.valueOf(url));
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "share");
    }

    /** Hands the text to any app that takes plain text. */
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * Loads the home lists from the server (params[0] names the section), keeps them in the shared
     * lists, stores the phone list for search, and shows them.
     */
    public class HomeDataTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * The enclosing activity, used as the cache's context and handed to BannerHeightTask.
         */
        public final MainActivity activity = MainActivity.this;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Section and access key form the plain form that post encrypts; the reply stays
                // encrypted until decrypt.
                String reply = Specification.post("https://app.mobilenews.example/home.php",
                        "section=" + params[0] + "&access_key=YOUR_ACCESS_KEY");
                JSONObject home = new JSONObject(Specification.decrypt(reply));
                // A reply that decodes but reports success false is handled like a network
                // failure.
                if (!home.getBoolean("success")) {
                    return null;
                }
                JSONArray phones = home.getJSONArray("phones");
                GenericCacheDatabase cache = GenericCacheDatabase.getInstance(activity);
                // Deleting first leaves one entry under the key. The cache is written here, before
                // any UI parsing, so search gets the new list even if a later section is
                // malformed.
                cache.deleteEntry(SEARCH_CACHE_KEY);
                cache.saveEntry(new CacheObject(SEARCH_CACHE_KEY, phones.toString()));
                return home;
            } catch (Exception e) {
                LogM.e("MyLogs", "Home data: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject home) {
            // Only the spinner is hidden; the retry listener receives this task.
            if (home == null) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                View retry = findViewById(R.id.noConnection);
                retry.setVisibility(View.VISIBLE);
                retry.setOnClickListener(new MainActivityRetryClickListener(this));
                return;
            }
            // Each section replaces its shared list only after it parses in full. If
            // "trending_videos" is missing, both news lists and the phones are already new, the
            // videos keep their old contents, share_win is not read, and the screen is still shown
            // below.
            try {
                replace(recentNews, news(home.getJSONArray("recent_news")));
                replace(trendingNews, news(home.getJSONArray("trending_news")));
                JSONArray phones = home.getJSONArray("new_phones");
                List<LabelIcon> phoneList = new ArrayList<>();
                for (int i = 0; i < phones.length(); i++) {
                    JSONObject phone = phones.getJSONObject(i);
                    // Each card carries the phone's name and id.
                    phoneList.add(new LabelIcon(phone.getString("phone_name"), phone.getInt("phone_id")));
                }
                replace(newPhones, phoneList);
                JSONArray videos = home.getJSONArray("trending_videos");
                List<VideoEntry> videoList = new ArrayList<>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    videoList.add(new VideoEntry(video.getString("video_id"),
                            video.getString("video_title"), video.getString("video_thumbnail")));
                }
                replace(trendingVideosList, videoList);
                JSONObject shareWin = home.getJSONObject("share_win");
                shareWinActive = shareWin.getBoolean("active");
                shareWinText = shareWin.getString("text");
                shareWinShareText = shareWin.getString("share_text");
            } catch (Exception e) {
                LogM.e("MyLogs", "Home data: " + e);
            }
            // Runs even after a parse error, showing whatever the shared lists hold.
            showIntro();
            // Each adapter is emptied before being refilled from its shared list, so a second load
            // does not append to the first.
            recentNewsAdapter.items.clear();
            recentNewsAdapter.addItems(recentNews);
            trendingNewsAdapter.items.clear();
            trendingNewsAdapter.addItems(trendingNews);
            newPhonesAdapter.phones.clear();
            newPhonesAdapter.addPhones(newPhones);
            videosAdapter.clearItems();
            videosAdapter.addItems(trendingVideosList);
            findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
            // post queues both runnables on the UI thread to run after this callback returns, once
            // the pager has its new adapter.
            introPager.post(new BannerHeightTask(activity));
            introPager.post(new AppRateMeRunnable(this));
        }
    }

    /** The trending news as the intro pages, with one dot per page. */
    private void showIntro() {
        // One default background per page, so the array length follows trendingNews.
        int[] backgrounds = new int[trendingNews.size()];
        Arrays.fill(backgrounds, R.drawable.default_image_big);
        // A copy, so later replacing trendingNews does not change the pages this adapter already
        // shows.
        introPager.setAdapter(new NewsPagerAdapter(this, new ArrayList<>(trendingNews), backgrounds));
        LinearLayout dots = findViewById(R.id.introDots);
        dots.removeAllViews();
        // Empty trending news leaves zero pages and no dots.
        dotCount = trendingNews.size();
        dotViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(this);
            // The first dot starts selected, matching page 0, where a new adapter starts.
            dotViews[i].setImageResource(i == 0 ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot);
            // Padding is in pixels, not dp.
            dotViews[i].setPadding(4, 0, 4, 0);
            dots.addView(dotViews[i]);
        }
    }

    private static List<NewsItem> news(JSONArray array) throws JSONException {
        List<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getString throws on any missing field, so one bad item fails the whole list and
            // lands in the caller's catch.
            JSONObject news = array.getJSONObject(i);
            items.add(new NewsItem(news.getString("news_url"), news.getString("news_title"),
                    news.getString("news_image"), news.getString("news_date"), news.getString("news_desc")));
        }
        return items;
    }

    private static <T> void replace(List<T> target, List<T> items) {
        // Cleared in place because the fields are final and shared; code holding these lists sees
        // the new contents.
        target.clear();
        target.addAll(items);
    }
}
