package com.bribezo;

import android.util.Log;

/**
 * The app's error log: every message goes to the system log under the given tag.
 */
public final class LogM {

    private LogM() {
    }

    /**
     * Every call logs at error level, whatever the message is.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
