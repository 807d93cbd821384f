/*
 * Receives a broadcast and, when its extras hold a "referrer" string, hands that string to a
 * ReferrerTask run on the AsyncTask thread pool. The task's background step always returns false,
 * so the branch in onPostExecute is never entered, and any exception in onReceive, such as one
 * from absent extras, is caught and discarded.
 */
package com.bribezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

public class ReferrerReceiver extends BroadcastReceiver {

    public final class ReferrerTask extends AsyncTask<String, Void , Boolean>
    {
        @Override
        protected Boolean doInBackground(String... referrer)
        {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result)
            {

            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Bundle extras = intent.getExtras();
            if(extras.containsKey("referrer"))
            {
                String referrer = extras.getString("referrer");
                new ReferrerTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        referrer
                );
            }
        }
        catch(Exception e)
        {
            e.toString();
        }
    }
}
