/*
 * Tests the home screen widget end to end in Robolectric: the configure activity picks a section,
 * the widget's RemoteViews service builds the items, and the WidgetHost shadow applies partial
 * updates and records data changes the way a launcher would. A loaded section is flipped with
 * next, a failed load shows a refresh button that asks for new data, and the refresh alarm is
 * scheduled while widgets exist and cancelled after, including a restart after being stopped.
 */
package com.bribezo;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;

/**
 * Installs WidgetHost in place of Robolectric's AppWidgetManager shadow for every test here.
 */
@Config(shadows = BribeZoWidgetTest.WidgetHost.class)
public class BribeZoWidgetTest extends AppTestSupport {

    /** The launcher's side: a partial update is applied to the widget's views, a data change noted. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Widget ids, one entry per id per call, in call order; tests clear it before the step
         * they check.
         */
        final List<Integer> changed = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] widgetIds, int viewId) {
            for (int id : widgetIds) {
                changed.add(id);
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int widgetId, RemoteViews views) {
            // Applied later on the main looper against the view the host holds for that widget, so
            // a test must idle the looper to see the change.
            new Handler(Looper.getMainLooper()).post(
                    () -> views.reapply(RuntimeEnvironment.getApplication(), getViewFor(widgetId)));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Places a widget and picks the section at `choice` in the configure dialog. */
    private Activity configure(int widgetId, int choice) {
        // Registers the id with the widget provider so the configure activity and the host both
        // know it.
        shadowOf(manager).bindAppWidgetId(widgetId, new ComponentName(app, BribeZoWidget.class));
        Activity activity = Robolectric.buildActivity(BribeZoWidgetConfigureActivity.class,
                new Intent().putExtra(EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // Lets the work the choice started finish, including the posted widget update.
        idle();
        return activity;
    }

    /** What the launcher gets from the widget's service: the loaded item views, off the main thread. */
    private List<RemoteViews> load(int widgetId) throws Exception {
        RemoteViewsFactory factory = Robolectric.buildService(BribeZoWidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(EXTRA_APPWIDGET_ID, widgetId));
        // The factory is driven on its own thread while the test thread waits in get; updates it
        // posts reach the main looper and are applied at the next idle.
        FutureTask<List<RemoteViews>> task = new FutureTask<>(() -> {
            factory.onCreate();
            factory.onDataSetChanged();
            List<RemoteViews> items = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) {
                items.add(factory.getViewAt(i));
            }
            return items;
        });
        new Thread(task).start();
        return task.get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void configuredWidgetShowsItsSectionAndNextFlipsToTheNextItem() throws Exception {
        // Position 1 is the section the widget titles FEATURED.
        Activity activity = configure(7, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        View widget = shadowOf(manager).getViewFor(7);
        assertNotNull(widget);
        List<RemoteViews> items = load(7);
        // Applies the partial update the load posted, which hides the failure text.
        idle();
        assertEquals(2, items.size());
        assertEquals(View.GONE, widget.findViewById(R.id.failText).getVisibility());

        AdapterViewFlipper flipper = widget.findViewById(R.id.flipper);
        // Fills the flipper with the loaded item views by hand, each inflated into it from its
        // RemoteViews.
        flipper.setAdapter(new BaseAdapter() {
            public int getCount() { return items.size(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convert, ViewGroup parent) {
                return items.get(position).apply(app, parent);
            }
        });
        View first = flipper.getCurrentView();
        assertEquals("Orbit X1 launched in India", text(first, R.id.newsTitle));
        assertEquals("FEATURED", text(first, R.id.widgetTitle));
        assertEquals("(1/2)", text(first, R.id.newsCount));
        // The expected text comes from the same timeAgo helper, since relative time depends on
        // when the test runs.
        assertEquals(MainActivity.timeAgo(1746100000000L), text(first, R.id.newsTime));
        assertNotNull(((ImageView) first.findViewById(R.id.newsImage)).getDrawable());

        // The click's effect reaches the flipper only after idle runs what it queued.
        widget.findViewById(R.id.next).performClick();
        idle();
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("Nova Star 5G launched", text(flipper.getCurrentView(), R.id.newsTitle));
        assertEquals("(2/2)", text(flipper.getCurrentView(), R.id.newsCount));

        // The flip must not become the widget's whole state: rebuilt by the launcher, it keeps its buttons.
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(7);
        // A button that still has its click listener shows the rebuilt views kept their click
        // setup.
        assertTrue(shadowOf(manager).getViewFor(7).findViewById(R.id.prev).hasOnClickListeners());
    }

    @Test
    public void failedLoadOffersRefreshAndTheRefreshAlarmLivesWithTheWidgets() throws Exception {
        // Enabling the first widget schedules the repeating refresh alarm.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, BribeZoWidget.class));
        idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);
        assertEquals("com.bribezo.BribeZoWidget.REFRESH_ACTION", shadowOf(alarm.operation).getSavedIntent().getAction());

        // Position 3 is the section titled NEW PHONES.
        configure(8, 3);
        // With the server stopped the load gets no items; the finally restarts it so later steps
        // and tests can load.
        StubServer.stop();
        try {
            assertEquals(0, load(8).size());
        } finally {
            StubServer.ensureStarted();
        }
        idle();
        View widget = shadowOf(manager).getViewFor(8);
        assertEquals("Something went wrong.", text(widget, R.id.failText));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.refresh).getVisibility());

        // Gets this test's WidgetHost behind the manager, to read its recorded changes.
        WidgetHost host = Shadow.extract(manager);
        // Drops the changes the configure step recorded, so only the refresh click is counted.
        host.changed.clear();
        widget.findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(List.of(8), host.changed);
        // Applying with a null parent inflates the first item on its own.
        View phone = load(8).get(0).apply(app, null);
        idle();
        assertEquals(View.GONE, widget.findViewById(R.id.failText).getVisibility());
        assertEquals("Pebble Two 5G", text(phone, R.id.newsTitle));
        assertEquals("NEW PHONES", text(phone, R.id.widgetTitle));
        // Phone items hide the time line.
        assertEquals(View.GONE, phone.findViewById(R.id.newsTime).getVisibility());
        assertNotNull(((ImageView) phone.findViewById(R.id.phoneImage)).getDrawable());

        // Removing the last widget cancels the alarm.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, BribeZoWidget.class));
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void stoppedRefreshAlarmIsScheduledAgain() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        BribeZoWidgetAlarm alarm = new BribeZoWidgetAlarm(app);
        // Start, stop and start again must leave one alarm, not none and not two.
        alarm.startAlarm(false);
        alarm.stopAlarm();
        alarm.startAlarm(false);
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm.stopAlarm();

        // The last widget removed, then one placed again.
        for (String action : new String[] {AppWidgetManager.ACTION_APPWIDGET_ENABLED,
                AppWidgetManager.ACTION_APPWIDGET_DISABLED, AppWidgetManager.ACTION_APPWIDGET_ENABLED}) {
            app.sendBroadcast(new Intent(action).setClass(app, BribeZoWidget.class));
            idle();
        }
        // After enable, disable and enable, exactly one alarm is scheduled again.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
