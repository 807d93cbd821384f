/*
 * Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging),
 * which no registry serves here. A push reaches the app when the start or a test hands a
 * RemoteMessage to the app's subclass through onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
