/*
 * Handles each received push by calling getPANotification and returning false.
 */
package com.bribezo;

import co.valvotia.NotificationReceiver;

public final class PushNotificationReceiver extends NotificationReceiver {

    @Override
    public boolean notificationReceived() {
        getPANotification();
        return false;
    }
}
