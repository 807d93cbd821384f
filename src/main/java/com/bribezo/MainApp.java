package com.bribezo;

import android.app.Application;
import android.os.Build;

import co.valvotia.PushAlert;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Picasso.Builder builder = new Picasso.Builder(this);
        // Disk cache for the shared image loader, capped at 25,000,000 bytes.
        OkHttpDownloader downloader = new OkHttpDownloader(new File(getCacheDir(), "picasso-cache"), 25000000L);
        // Builder and singleton checks throw if setup runs twice; Application.onCreate runs once
        // per process.
        builder.downloader(downloader);
        Picasso imageLoader = builder.build();
        // install the image loader as the shared singleton
        Picasso.setSingletonInstance(imageLoader);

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.TWO_STEP);
        } else {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.AUTO);
        }
    }
}
