/*
 * Supplies the items shown in the widget's flipper. Each adapter intent from
 * BribeZoWidget.onUpdate gets a WidgetViewsFactory, which reads that widget's stored section and
 * the screen size in dp once, when constructed. onDataSetChanged POSTs the section and size,
 * passed through Specification.encrypt, to the feed server, runs the reply through
 * Specification.decrypt, parses the JSON into newsItems and prefetches images, then partially
 * updates the widget to show or hide the failure text and refresh button. getCount and getViewAt
 * then build one item view per entry of that list.
 */
package com.bribezo;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.feed.NewsItem;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BribeZoWidgetService extends RemoteViewsService
{
    /**
     * Indexed by the widget's stored section; index 3 is the one getViewAt treats as the phone
     * section, with no time line and a separate image view.
     */
    public static final String[] SECTION_TYPES = {
            "latest-news",
            "featured-news",
            "trending-news",
            "new-phones"
    };
    /**
     * Parallel to SECTION_TYPES: the same index gives the heading shown on every item.
     */
    public static final String[] SECTION_LABELS = {
            "LATEST",
            "FEATURED",
            "TRENDING",
            "NEW PHONES"
    };

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetViewsFactory(intent);
    }

    public final class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        public int widgetId = 0;
        public ArrayList<NewsItem> newsItems = new ArrayList<>();
        public int section = 0;
        /**
         * 320 is only a starting value; the constructor overwrites both dimensions.
         */
        public int widthDp = 320;
        public int heightDp = 320;

        public WidgetViewsFactory(Intent intent)
        {
            widgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
            // Read once here, not in onDataSetChanged, so later refreshes keep the section seen at
            // construction; with no stored entry the section is 0.
            section = getApplicationContext().getSharedPreferences(
                            "com.bribezo.BribeZoWidget",
                            MODE_PRIVATE
                    ).getInt(
                            "appwidget_"+widgetId,
                            0
                    );
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Uses the whole screen, not the widget: 1080 by 2340 pixels at density 2.75 gives 393
            // by 851 dp.
            widthDp = Math.round(displayMetrics.widthPixels / displayMetrics.density);
            heightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        }

        @Override
        public void onCreate()
        {

        }

        @Override
        public void onDataSetChanged()
        {
            String failText = null;
            Context context = BribeZoWidgetService.this;
            if(MainActivity.isNetworkAvailable(context.getApplicationContext()))
            {
                try
                {
                    ArrayList<String> dataList = new ArrayList<String>();
                    try
                    {
                        // A stored section outside 0 to 3 throws here, and the catch leaves the
                        // request without a type field.
                        dataList.add("type=" + SECTION_TYPES[(section)]);
                        dataList.add("widthDP=" + widthDp);
                        dataList.add("heightDP=" + heightDp);
                        dataList.add("access_key=YOUR_ACCESS_KEY");
                    }
                    catch(Exception e)
                    {
                        e.toString();
                    }
                    String postData = "";
                    try
                    {
                        // Joins the fields form-style, for example
                        // type=latest-news&widthDP=393&heightDP=851 followed by the access key.
                        postData = TextUtils.join("&", dataList.toArray());
                        // If encrypt throws, postData keeps the plain joined string assigned just
                        // before.
                        postData = Specification.encrypt(postData);
                    }
                    catch(Exception e)
                    {
                        e.toString();
                    }

                    // The whole payload travels as the single form field data.
                    byte[] postDataBytes = ("data=" + postData)
                            .getBytes(StandardCharsets.UTF_8);
                    URL url =
                            new URL("https://app.widgetnews.example/widget.php");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    // Content-Length is the UTF-8 byte count of the body, not its character count.
                    conn.setRequestProperty(
                            "Content-Length", Integer.toString(postDataBytes.length)
                    );
                    // Timeouts are in milliseconds, 15 seconds to connect and 10 per read; hitting
                    // either throws into the catches below with newsItems untouched.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(postDataBytes);
                    wr.close();

                    StringBuffer sb = new StringBuffer();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream())
                    );
                    String line = null;
                    // readLine strips line breaks, so a multi-line reply is joined without them
                    // before it is decrypted.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    reader.close();
                    conn.disconnect();
                    String jsonStr = sb.toString();
                    if (jsonStr != null)
                    {
                        jsonStr = Specification.decrypt(jsonStr);
                        JSONObject jObj = new JSONObject(jsonStr);
                        // Only a reply with success true replaces the list; otherwise the items
                        // from the previous load stay.
                        if(jObj.getBoolean("success"))
                        {
                            JSONArray jsonarray = jObj.getJSONArray("result");
                            // A fresh list is assigned before filling, so a JSON error partway
                            // through leaves just the items parsed so far.
                            newsItems = new ArrayList<>();
                            for(int i=0; i < (jsonarray.length()); i++)
                            {
                                JSONObject obj = ((JSONObject) jsonarray.get(i));
                                newsItems.add(new NewsItem(
                                    obj.getString("news_url"),
                                    obj.getString("news_title"),
                                    obj.getString("news_image"),
                                    obj.getString("news_date"),
                                    obj.getString("news_desc")
                                ));

                                // fetch loads the image into Picasso's cache ahead of time, so the
                                // blocking get in getViewAt can be served from it.
                                Picasso.with(context.getApplicationContext())
                                        .load(obj.getString("news_image")).fetch();
                            }
                        }
                    }
                }
                catch(IllegalArgumentException e)
                {
                    e.toString();
                }
                catch(Exception e)
                {
                    e.toString();
                }
                // only shown when no news could be loaded
                failText = "Something went wrong.";
            }
            else
            {
                failText = "No internet connection.";
            }

            // The refresh button and failure text show only when the list is empty, for example
            // after a failed first load; a failed reload over earlier items keeps them hidden.
            int noNews = newsItems.size() == 0 ? View.VISIBLE : View.GONE;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.phone_bunch_widget);
            views.setViewVisibility(R.id.refresh, noNews);
            views.setViewVisibility(R.id.failText, noNews);
            views.setTextViewText(R.id.failText, failText);
            // A partial update keeps the adapter and click intents that onUpdate set on the
            // widget.
            appWidgetManager.partiallyUpdateAppWidget(
                    widgetId,
                    views
            );
        }

        @Override
        public void onDestroy()
        {

        }

        @Override
        public int getCount()
        {
            return newsItems.size();
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            NewsItem newsItem = newsItems.get(position);
            Context context = BribeZoWidgetService.this;
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_element
            );

            views.setTextViewText(R.id.newsTitle, newsItem.title);
            // Outside section 3, news_date is taken as Unix seconds, so 1700000000 becomes
            // 1700000000000 ms for MainActivity.timeAgo; section 3 hides the time view and never
            // parses the value.
            if(section != 3)
            {
                views.setTextViewText(
                        R.id.newsTime,
                        MainActivity.timeAgo(
                                Long.parseLong(newsItem.timestamp)
                                        * 1000
                        )
                );
            }
            else
            {
                views.setViewVisibility(R.id.newsTime, View.GONE);
            }
            views.setTextViewText(
                    R.id.widgetTitle,
                    SECTION_LABELS[section]
            );
            // position is 0-based, so the third of ten items reads (3/10).
            views.setTextViewText(
                    R.id.newsCount,
                    "("+(position+1)+"/"+getCount()+")"
            );

            try
            {
                // get blocks until the bitmap is loaded, which the factory's getViewAt may do
                // since it runs off the main thread; on failure the image view keeps its layout
                // default.
                Bitmap b = Picasso.with(context.getApplicationContext()).load(
                        newsItem.imageUrl
                ).get();
                if(section == 3)
                {
                    views.setViewVisibility(R.id.newsImage, View.GONE);
                    views.setViewVisibility(R.id.phoneImage, View.VISIBLE);
                    views.setImageViewBitmap(R.id.phoneImage, b);
                }
                else
                {
                    views.setImageViewBitmap(R.id.newsImage, b);
                }
            }
            catch(Exception e)
            {
                e.toString();
            }

            Bundle extras = new Bundle();
            extras.putInt("EXTRA_ITEM", position);
            Intent fillInIntent = new Intent();
            // The item URL becomes the data merged into the template from onUpdate, so a tap opens
            // MainActivity with that URL, and EXTRA_ITEM carries the position.
            fillInIntent.setData(Uri.parse(newsItem.url));
            fillInIntent.putExtras(extras);
            views.setOnClickFillInIntent(R.id.newsContainer, fillInIntent);

            return views;
        }

        @Override
        public RemoteViews getLoadingView()
        {
            // Shown by the host while getViewAt for an item is still running.
            return new RemoteViews(getPackageName(), R.layout.widget_loading);
        }

        @Override
        public int getViewTypeCount()
        {
            // Every item uses the widget_element layout, so there is a single view type.
            return 1;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }
    }
}
