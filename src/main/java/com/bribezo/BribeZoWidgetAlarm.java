package com.bribezo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules a repeating refresh broadcast to BribeZoWidget every 30 minutes, keyed by request
 * code ALARM_ID so that start and stop address the same PendingIntent.
 */
public class BribeZoWidgetAlarm 
{
	private Context mContext;
	private final int ALARM_ID = 0;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms; used both as the delay before the first run and as the repeat
	 * period.
	 */
	private final int INTERVAL_MILLIS = 30 * 60 * 1000;

	
	public BribeZoWidgetAlarm(Context context)
	{
		mContext = context;
	}
	
 	public void startAlarm(boolean checkWidget) 
 	{
 		// With checkWidget set, no alarm is scheduled unless at least one widget instance is
 		// placed; any exception here also skips scheduling.
 		if (checkWidget) {
			try {
				MainActivity.log2File("Checking widget ids.");
				AppWidgetManager mWidgetManager = AppWidgetManager.getInstance(mContext);
				ComponentName mWidgetComponent = new ComponentName(mContext, BribeZoWidget.class);
				if (mWidgetManager == null) {
					return;
				}

				final int mWidgetIds[] = mWidgetManager.getAppWidgetIds(mWidgetComponent);
				if (mWidgetIds == null || mWidgetIds.length<=0) {
					return;
				}
				MainActivity.log2File("Widget exists - " + mWidgetIds.length);
			} catch (Exception e) {
				LogM.e("MyLogs", "Notification - Widget: " + e.toString());
				MainActivity.log2File("Notification - Widget: " + e.toString());
				return;
			}
		}

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, INTERVAL_MILLIS); // first run of alarm is one interval from now
        Intent intent = new Intent(mContext, BribeZoWidget.class);
        // The action string must match the one in stopAlarm, or the lookup and the cancel will not
        // find this alarm's PendingIntent.
        intent.setAction("com.bribezo.BribeZoWidget.REFRESH_ACTION");
        
        //check if already running
        boolean isWorking = (PendingIntent.getBroadcast(mContext, ALARM_ID, intent, PendingIntent.FLAG_NO_CREATE) != null);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a second call does
        // not reset the first-run time of an alarm already set.
        if (!isWorking) {
        	LogM.e("MyLogs", "Alarm not running, creating new one");
        	PendingIntent pending = PendingIntent.getBroadcast(mContext, ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            //set the alarm to start at that time and to repeat every 30 minutes
            alarm.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), INTERVAL_MILLIS, pending);
        } else {
        	LogM.e("MyLogs", "Alarm is already running.");
        }
    }
    
    public void stopAlarm()
    {
    	Intent intent = new Intent(mContext, BribeZoWidget.class);
        intent.setAction("com.bribezo.BribeZoWidget.REFRESH_ACTION");
    	// FLAG_CANCEL_CURRENT replaces any existing PendingIntent; cancel still matches it by
    	// intent and request code.
    	PendingIntent pending = PendingIntent.getBroadcast(mContext, ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
        // Cancelled too, so startAlarm's FLAG_NO_CREATE check sees the alarm as stopped.
        pending.cancel();
    }
}
