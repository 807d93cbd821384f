package com.bribezo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Rate-the-app dialog that counts launches and elapsed days in the "rate_me_maybe" preferences to
 * decide when to show itself.
 */
public class RateMe extends AlertDialog.Builder {

    private SharedPreferences mPreferences;

    private int mMinLaunchesUntilInitialPrompt = 3;
    private int mMinDaysUntilInitialPrompt = 3;

    private int mMinLaunchesUntilNextPrompt = 7;
    private int mMinDaysUntilNextPrompt = 7;

    /**
     * Constructor that is called to initialize the object in the usual fashion.
     *
     * @param context The context
     */
    public RateMe(final Context context) {
        super(context);

        // Mode 0 opens the preferences file as private to the app.
        mPreferences = context.getSharedPreferences("rate_me_maybe", 0);

        setTitle(R.string.rate_me_title);
        setMessage(R.string.rate_me_desc);

        setPositiveButton(R.string.rate_me_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                SharedPreferences.Editor editor = mPreferences.edit();
                // checkStatus reads this flag and never prompts again.
                editor.putBoolean("PREF_DONT_SHOW_AGAIN", true);
                editor.commit();

                MainActivity.openMarketApp(context, "com.bribezo");
            }
        });

        setNegativeButton(R.string.rate_me_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // For including a star image
        AppCompatImageView iv = new AppCompatImageView(context);
        iv.setImageResource(R.drawable.rate_star);
        // The view is set before padding is applied; padding is 10 dp above and 5 dp below the
        // star.
        RateMe.this.setView(iv);
        iv.setPadding(0,
                Specification.dpToPx(context, 10),
                0,
                Specification.dpToPx(context, 5));
    }

    /**
     * Checks to see if it's time to prompt, and if so, prompts the user.
     *
     * @return Returns whether the user was prompted.
     */
    public boolean check() {

        boolean checkResult = checkStatus();

        if (checkResult) {
            show();
            return true;
        }

        return false;
    }

    /**
     * Checks if the user needs to be prompted to rate the app. Internally, this will increment the
     * total number of launches, check if minimum days have passed since the last launch and check
     * if the install event has occurred more than the minimum number of days ago.
     *
     * @return true if the user needs to rate, false otherwise
     */
    public boolean checkStatus() {

        // A user who chose to rate now is not asked again
        if (mPreferences.getBoolean(PREF.DONT_SHOW_AGAIN, false)) {
            return false;
        }

        SharedPreferences.Editor editor = mPreferences.edit();

        // Increment launch counter
        long launch_count = mPreferences.getInt(PREF.TOTAL_LAUNCH_COUNT, 0) + 1;
        editor.putInt(PREF.TOTAL_LAUNCH_COUNT, (int) launch_count);

        // Get install date. If it's set to 0, then set the install date to now.
        long now = System.currentTimeMillis();
        long date_firstLaunch = mPreferences.getLong(PREF.TIME_OF_ABSOLUTE_FIRST_LAUNCH, 0);
        // A stored 0 means no first launch has been recorded yet.
        if (date_firstLaunch == 0) {
            date_firstLaunch = now;
            editor.putLong(PREF.TIME_OF_ABSOLUTE_FIRST_LAUNCH, now);
        }

        // Get last prompt info
        long date_lastPrompt = mPreferences.getLong(PREF.TIME_OF_LAST_PROMPT, 0);
        long launch_countSinceLastPrompt = mPreferences.getInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, 0) + 1;
        editor.putInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, (int) launch_countSinceLastPrompt);

        // Check to see if the initial prompt minimums have not been met
        if ((launch_count < mMinLaunchesUntilInitialPrompt) ||
                (now - date_firstLaunch < mMinDaysUntilInitialPrompt * DateUtils.DAY_IN_MILLIS)) {
            editor.commit();
            return false;
        }

        // If there was an earlier prompt, check if the next prompt minimums have not been met
        if (date_lastPrompt != 0 &&
                ((launch_countSinceLastPrompt < mMinLaunchesUntilNextPrompt) ||
                (now - date_lastPrompt < mMinDaysUntilNextPrompt * DateUtils.DAY_IN_MILLIS))) {
            editor.commit();
            return false;
        }

        // Showing a prompt resets the launch-since-prompt count to 0, overwriting the increment
        // stored above.
        editor.putLong(PREF.TIME_OF_LAST_PROMPT, now);
        editor.putInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, 0);

        // Everything has succeeded, show the prompt
        editor.commit();
        return true;
    }

    /**
     * A short hand method to specify the minimums before a prompt displays.
     *
     * @param minLaunchesUntilInitialPrompt The minimum launches required
     * @param minDaysUntilInitialPrompt     The minimum days after first launch required
     * @param minLaunchesUntilNextPrompt    The minimum launches after the last prompt required (default 7)
     * @param minDaysUntilNextPrompt        The minimum days after the last prompt required
     */
    public void setPromptMinimums(int minLaunchesUntilInitialPrompt,
                                  int minDaysUntilInitialPrompt,
                                  int minLaunchesUntilNextPrompt,
                                  int minDaysUntilNextPrompt) {
        mMinLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
        mMinDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
        mMinLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
        mMinDaysUntilNextPrompt = minDaysUntilNextPrompt;
    }

    /**
     * Preference keys; NAME equals the file name opened in the constructor.
     */
    static class PREF {
        private static final String DONT_SHOW_AGAIN = "PREF_DONT_SHOW_AGAIN";
        public static final String TOTAL_LAUNCH_COUNT = "PREF_TOTAL_LAUNCH_COUNT";
        public static final String LAUNCHES_SINCE_LAST_PROMPT = "PREF_LAUNCHES_SINCE_LAST_PROMPT";
        public static final String TIME_OF_ABSOLUTE_FIRST_LAUNCH = "PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH";
        public static final String TIME_OF_LAST_PROMPT = "PREF_TIME_OF_LAST_PROMPT";
        public static final String NAME = "rate_me_maybe";
    }
}
