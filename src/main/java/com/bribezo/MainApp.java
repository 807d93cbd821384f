package com.bribezo;

import android.app.Application;
import android.os.Build;

import co.valvotia.PushAlert;

import d6.g0_2;

public class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        d6.u_2.b_2 builder = new d6.u_2.b_2(this);
        // Disk cache for the shared image loader, capped at 25,000,000 bytes.
        d6.t_2 downloader = new d6.t_2(g0_2.b(this), 25000000L);
        // Builder and singleton checks throw if setup runs twice; Application.onCreate runs once
        // per process.
        if (builder.b != null) {
            throw new IllegalStateException("Downloader already set.");
        }
        builder.b = downloader;
        d6.u_2 imageLoader = builder.a();
        // install the image loader as the shared singleton
        synchronized (d6.u_2.class) {
            if (d6.u_2.n != null) {
                throw new IllegalStateException("Singleton instance already exists.");
            }
            d6.u_2.n = imageLoader;
        }

        PushAlert.enableDebug(true);
        PushAlert pushAlert = PushAlert.init("YOUR_PUSHALERT_APP_ID", getApplicationContext());
        /* A resource ID to be used as the default small icon for the notification. */
        pushAlert.setDefaultSmallIcon(R.drawable.ic_stat_new_message);
        /* A resource ID of the color to use as the accent color. */
        pushAlert.setDefaultAccentColor(R.color.notification_accent_color);
        /* in-app notification mode */
        pushAlert.setInAppNotificationBehaviour(PushAlert.PAInAppBehaviour.NOTIFICATION);
        pushAlert.enableFirebaseEventReporting(true);
        /* Time in milliseconds before showing subscribe prompt. */
        pushAlert.setOptInDelay(5000L);
        /* Register a notification receiver */
        pushAlert.setNotificationReceiver(new PushNotificationReceiver());
        /* Register a subscribe listener */
        pushAlert.setOnSubscribeListener(new SubscribeListener());


        // API 33 added a runtime notification permission, so the two-step prompt is used there.
        if (Build.VERSION.SDK_INT >= 33) {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.TWO_STEP);
        } else {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.AUTO);
        }
    }
}
