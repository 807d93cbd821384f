/*
 * Schedules a repeating half-hour broadcast to BribeZoWidget with its refresh action. When asked
 * to validate, it first checks that at least one widget instance exists, and returns without
 * scheduling if none does or if the lookup fails. A matching PendingIntent that already exists
 * counts as an alarm already scheduled, so repeated calls don't stack alarms.
 */
package app.feed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bribezo.BribeZoWidget;

import java.util.Calendar;

public final class WidgetRefresher {

    public final Context context;

    public WidgetRefresher(Context context) {
        this.context = context;
    }

    public final void scheduleRefresh(boolean validatePhoneWidget) {

        final Context context = this.context;

        // The repeat interval equals the 30-minute delay used for the first trigger.
        long interval = AlarmManager.INTERVAL_HALF_HOUR;

        if (validatePhoneWidget) {
            try {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName widgetComponent = new ComponentName(context, BribeZoWidget.class);
                if (widgetManager == null) return;
                int[] appWidgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                // Only schedule the alarm if a widget exists.
                if (appWidgetIds == null || !(appWidgetIds.length > 0)) return;
            } catch (Exception e) {
                e.toString();
                // Any failure while querying widgets stops the scheduling.
                return;
            }
        }

        Calendar calendar = Calendar.getInstance();
        // 30 * 60 * 1000 = 1,800,000 ms, so the first alarm fires 30 minutes from now.
        calendar.add(Calendar.MILLISECOND, 30 * 60 * 1000);

        Intent alarmIntent = new Intent(context, BribeZoWidget.class);
        alarmIntent.setAction("com.bribezo.BribeZoWidget.REFRESH_ACTION");

        // Look up an already scheduled refresh alarm without creating one.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_NO_CREATE));

        // With FLAG_NO_CREATE the lookup returns null when no matching PendingIntent exists;
        // matching uses the intent's action and component and request code 0, not extras.
        if (pendingIntent == null) {
            // FLAG_IMMUTABLE is added only from API 23 (M), the level where it exists.
            final PendingIntent newPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT));
            // RTC uses wall-clock time and doesn't wake a sleeping device; calendar's time in
            // millis is on that same clock.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Set the alarm to start at 30 minutes and repeat every 30 minutes.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), interval, newPendingIntent);
        }
    }
}
