package com.bribezo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.feed.ReviewCompleteListener;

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
                Context context = activity;
                Context applicationContext = context.getApplicationContext();

                if (applicationContext != null) {
                    context = applicationContext;
                }

                ReviewManager reviewManager =
                        ReviewManagerFactory.create(context);

                // Without a usable Play Store the library fails the request right away, so the
                // completion listener still runs.
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();

                // The listener gets the activity to launch the review flow.
                request.addOnCompleteListener(new ReviewCompleteListener(activity, reviewManager));
            }

            // Apply the changes.
            editor.apply();
        }
    }
}
