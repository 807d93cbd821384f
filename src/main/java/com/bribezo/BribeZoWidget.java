/*
 * Drives a home-screen widget whose flipper view shows items supplied by BribeZoWidgetService.
 * onUpdate builds each widget's views: it binds the flipper to the service through a per-widget
 * adapter intent, sets a template that opens MainActivity when an item is tapped, and wires the
 * next, prev and refresh buttons to broadcasts sent back to this same class. onReceive handles
 * those broadcasts: NEXT and PREV flip the view by a partial update, and REFRESH_ACTION makes the
 * service's factories reload when the network is up. onEnabled asks WidgetRefresher to schedule
 * the refresh alarm, onDisabled cancels the matching REFRESH_ACTION broadcast, and onDeleted drops
 * each removed widget's stored section choice.
 */
package com.bribezo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.feed.WidgetRefresher;

/**
 * Implementation of App Widget functionality.
 */
public class BribeZoWidget extends AppWidgetProvider {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Removes the section number that BribeZoWidgetConfigureActivity stored under "appwidget_"
     * plus the id, so a deleted widget's choice does not linger in the shared preferences file.
     */
    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "com.bribezo.BribeZoWidget",
                    Context.MODE_PRIVATE
            ).edit();
            editor.remove("appwidget_" + widgetId);
            // apply writes in the background, so the removal is not confirmed when this method
            // returns.
            editor.apply();
        }

        super.onDeleted(context, widgetIds);
    }

    /**
     * Runs after the last instance of this widget is removed, so the refresh broadcast is no
     * longer needed by any widget.
     */
    @Override
    public void onDisabled(Context context)
    {
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(
                Context.ALARM_SERVICE);
        // The intent is built with the same component, action and request code 0 that the refresh
        // alarm is looked up by.
        Intent alarmIntent = new Intent(appContext, BribeZoWidget.class);
        alarmIntent.setAction("com.bribezo.BribeZoWidget.REFRESH_ACTION");
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass FLAG_CANCEL_CURRENT
        // alone.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(appContext, 0, alarmIntent,
                flag);
        alarmManager.cancel(alarmPendingIntent);
        // Cancelled too, so WidgetRefresher's FLAG_NO_CREATE lookup schedules the alarm again
        // when a widget is next placed.
        alarmPendingIntent.cancel();

        super.onDisabled(context);
    }

    /**
     * Runs when the first instance is placed; WidgetRefresher gets the application context rather
     * than the short-lived receiver context.
     */
    @Override
    public void onEnabled(Context context)
    {
        WidgetRefresher refresher = new WidgetRefresher(
                context.getApplicationContext()
        );
        refresher.scheduleRefresh(false);

        super.onEnabled(context);
    }

    /**
     * Dispatches on the action string; NEXT, PREV and REFRESH_ACTION come from the PendingIntents
     * built in onUpdate, and every intent, matched or not, then reaches super so the standard
     * widget broadcasts still arrive at onUpdate, onDeleted, onEnabled and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if(intentAction.equals("com.bribezo.BribeZoWidget.RIGHT_SWIPE"))
        {
            int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            int viewIndex = intent.getIntExtra("EXTRA_ITEM", 0);
            // Shows the item index; EXTRA_ITEM is the key getViewAt puts in each item's fill-in
            // intent.
            Toast.makeText(context, "Touched view "+ viewIndex, Toast.LENGTH_SHORT).show();
        }
        else if(intentAction.equals("com.bribezo.BribeZoWidget.REFRESH_ACTION"))
        {
            // Without a network nothing is reloaded and each widget keeps the items it already
            // shows.
            if(MainActivity.isNetworkAvailable(context))
            {
                AppWidgetManager gm = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(
                        context,
                        BribeZoWidget.class
                ));
                // Refreshes every instance at once, since the refresh intent carries no widget id;
                // each bound factory's onDataSetChanged then runs again.
                gm.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.flipper
                );
            }
        }
        else if(intentAction.equals("com.bribezo.BribeZoWidget.NEXT"))
        {
            // A fresh RemoteViews with only showNext is sent as a partial update, so only the
            // flipper advances and other views keep their state.
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.phone_bunch_widget
            );
            views.showNext(R.id.flipper);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // onUpdate always puts this extra, so the default 0 is reached only by an intent from
            // elsewhere.
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    0
            );
            appWidgetManager.partiallyUpdateAppWidget(
                    appWidgetId,
                    views
            );
        }
        else if(intentAction.equals("com.bribezo.BribeZoWidget.PREV"))
        {
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.phone_bunch_widget
            );
            // Mirror of the NEXT branch, stepping the flipper back one item.
            views.showPrevious(R.id.flipper);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    0
            );
            appWidgetManager.partiallyUpdateAppWidget(
                    appWidgetId,
                    views
            );
        }

        super.onReceive(context, intent);
    }

    // update widget when added to homescreen
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // The widget id is used both as an extra and as the PendingIntent request code, so widgets
        // neither share nor overwrite one another's intents under FLAG_UPDATE_CURRENT.
        for(int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.phone_bunch_widget
            );
            Intent adapter = new Intent(
                    context,
                    BribeZoWidgetService.class
            );
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the whole intent, extras included, into its data URI makes the adapter
            // intents of different widgets unequal under Intent.filterEquals, which ignores
            // extras; without it the system could reuse one factory, and so one section, for all
            // of them.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.flipper, adapter);

            // FLAG_MUTABLE exists from API 31 (S), and the template must be mutable there because
            // each item's fill-in intent, carrying the item's URL as data, is merged into it on
            // tap.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent openMainActivity = new Intent(context, MainActivity.class);
            // With both flags a MainActivity already in the task is brought forward and receives
            // the intent, instead of a new copy being stacked on top.
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent template = PendingIntent.getActivity(context, appWidgetId, openMainActivity,
                    flag);
            views.setPendingIntentTemplate(R.id.flipper, template);

            // The button intents take no fill-in, so they are made immutable wherever API 23 or
            // later allows it.
            flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent click = new Intent(
                    context,
                    BribeZoWidget.class
            );
            click.setAction("com.bribezo.BribeZoWidget.NEXT");
            click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setOnClickPendingIntent(
                    R.id.next,
                    PendingIntent.getBroadcast(
                            context,
                            appWidgetId,
                            click,
                            flag
                    )
            );

            click = new Intent(
                    context,
                    BribeZoWidget.class
            );
            click.setAction("com.bribezo.BribeZoWidget.PREV");
            click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setOnClickPendingIntent(
                    R.id.prev,
                    PendingIntent.getBroadcast(
                            context,
                            appWidgetId,
                            click,
                            flag
                    )
            );

            // No widget id is added because onReceive refreshes all instances for this action.
            click = new Intent(
                    context,
                    BribeZoWidget.class
            );
            click.setAction("com.bribezo.BribeZoWidget.REFRESH_ACTION");
            views.setOnClickPendingIntent(
                    R.id.refresh,
                    PendingIntent.getBroadcast(
                            context,
                            appWidgetId,
                            click,
                            flag
                    )
            );

            // A full update replaces everything the host holds for this widget, unlike the partial
            // updates in onReceive and the service.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        super.onUpdate(
                context,
                appWidgetManager,
                appWidgetIds
        );
    }
}
