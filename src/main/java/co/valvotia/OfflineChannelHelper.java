/*
 * Fetches the fixed offline notification channel from a supplied NotificationManager.
 */
package co.valvotia;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Looks up the offline notification channel.
 */
public final class OfflineChannelHelper {

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager){
        // Returns null when no channel with this id exists.
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

}
