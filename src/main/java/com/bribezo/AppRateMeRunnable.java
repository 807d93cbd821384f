package com.bribezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.ads.nl;

import app.feed.ReviewCompleteListener;
import d4.w_2;

public final class AppRateMeRunnable implements Runnable {
    public final MainActivity.HomeDataTask host;

    public AppRateMeRunnable(MainActivity.HomeDataTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Check if the in-app review may still be requested.
        SharedPreferences prefs =
                host.activity.getSharedPreferences(
                        "native_rate_me", Context.MODE_PRIVATE);

        // The flag is set once the review has been requested, so the counting below stops for good
        // after that.
        boolean showDialog =
                !prefs.getBoolean("PREF_NATIVE_RATE_ME_DONT_SHOW_AGAIN", false);

        if (showDialog) {
            SharedPreferences.Editor editor =
                    prefs.edit();

            // Increment the launch counter and save in shared prefs.
            // Once the launch counter reaches five, the in-app review flow is requested.
            int launchCount =
                    prefs.getInt("PREF_NATIVE_RATE_ME_TOTAL_LAUNCH_COUNT", 0) + 1;

            editor.putInt("PREF_NATIVE_RATE_ME_TOTAL_LAUNCH_COUNT", launchCount);

            // On the fifth counted launch, e.g. a stored count of 4 becomes 5, the review is
            // requested and the flag blocks any later request.
            if (launchCount >= 5) {
                editor.putBoolean("PREF_NATIVE_RATE_ME_DONT_SHOW_AGAIN", true);

                MainActivity activity = host.activity;

                // The application context is preferred so the review objects do not hold the
                // activity; the activity is the fallback.
                Context activityContext = activity;
                Context applicationContext = activityContext.getApplicationContext();

                if (applicationContext != null) {
                    activityContext = applicationContext;
                }

                w4.f_2 reviewManager =
                        new w4.f_2(new w4.i_2(activityContext));
                w4.i_2 reviewService = reviewManager.a;
                x4.g_2 logger = w4.i_2.c;
                logger.a("requestInAppReview (%s)", reviewService.b);

                w_2 request;
                // Without a Play Store connection the request is created already failed, so the
                // completion listener still runs.
                if (reviewService.a == null) {
                    // No usable Play Store: the request fails right away.
                    Object[] noArgs = new Object[0];
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore",
                                x4.g_2.b(logger.a, "Play Store app is either not installed or not the official version", noArgs));
                    }
                    request = d4.k_2.d(new w4.a_2());
                } else {
                    d4.i_2 completionSource = new d4.i_2<>();
                    x4.p_2 connection = reviewService.a;
                    w4.g_2 requestCall = new w4.g_2(reviewService, completionSource, completionSource);
                    // The completion source is registered under the connection lock before the
                    // connect task is posted, so it is tracked before work can finish.
                    synchronized (connection.f) {
                        connection.e.add(completionSource);
                        completionSource.a.b(new nl(4, connection, completionSource));
                    }
                    synchronized (connection.f) {
                        // A count above zero means an earlier request already holds the service
                        // connection; only a debug log differs.
                        if (connection.k.getAndIncrement() > 0) {
                            x4.g_2 connectionLogger = connection.b;
                            Object[] noArgs = new Object[0];
                            if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                                Log.d("PlayCore", x4.g_2.b(connectionLogger.a, "Already connected to the service.", noArgs));
                            }
                        }
                    }
                    x4.j_2 connectTask = new x4.j_2(connection, completionSource, requestCall);
                    connection.a().post(connectTask);
                    request = completionSource.a;
                }

                // The listener is attached in both branches and gets the activity to launch the
                // review flow.
                request.b(new ReviewCompleteListener(activity, reviewManager));
            }

            // Apply the changes.
            editor.apply();
        }
    }
}
