/*
 * Handles data messages pushed through Firebase Cloud Messaging and routes each one by its "type"
 * value. Any type other than askus first refreshes the home-screen widget. A missing or unselected
 * type can then only produce an app-update notice, while askus messages update the local chat
 * store or ask the UI to resync. Selected types are saved to the notification database and shown.
 * Results reach the running app through local broadcasts, and user choices are read from the
 * default shared preferences.
 */
package com.bribezo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagingService extends FirebaseMessagingService {

    public MessagingService() {

    }

    /**
     * A null or "0" country_india value lets the deal through; any other value defers to
     * MainActivity.checkUserCountry.
     */
    private boolean checkDealValidation(String country_india)
    {
        if((country_india == null) || country_india.equals("0"))
        {
            return true;
        }
        else if(MainActivity.checkUserCountry(getApplicationContext()))
        {
            return true;
        }

        return false;
    }

    /**
     * ending_chat follows the values set in onMessageReceived: -1 for no ending or when a resync
     * is requested, 1 when is_me was 1 and the chat was ended in the database, and 2 when is_me
     * was 0.
     */
    private void notifyAskUs(boolean should_sync, int ending_chat)
    {
        Intent intent = new Intent("NEW_ASK_US_RECEIVED");
        // You can also include some extra data.
        intent.putExtra("CHECK_SYNC", should_sync);
        intent.putExtra("NOTIFY_ASK_US_CHAT_END", ending_chat);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyMainApp()
    {
        Intent intent = new Intent("NEW_MESSAGE_RECEIVED");
        // You can also include some extra data.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Called when message is received.
     *
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        LogM.e("MyLogs", "From: " + remoteMessage.getFrom());

        // Messages without a data payload are only passed to the superclass.
        if (remoteMessage.getData().size() > 0)
        {
            LogM.e("MyLogs", "Message data payload: " + remoteMessage.getData());

            Map<String, String> stuff = remoteMessage.getData();

            // The empty branch keeps askus and type-less messages out of the widget refresh; every
            // other type redraws it.
            if(!stuff.containsKey("type") || stuff.get("type").equalsIgnoreCase("askus"))
            {

            }
            else
            {
                try
                {
                    MainActivity.log2File("Notification - Widget update.");
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

                    int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(
                            this, BribeZoWidget.class));
                    // Only the flipper view's data is marked stale; any exception is logged and
                    // processing continues below.
                    widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.flipper);
                }
                catch (Exception e)
                {
                    LogM.e("MyLogs", "Notification - Widget: " + e.toString());
                    MainActivity.log2File("Notification - Widget: " + e.toString());
                }
            }


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Until the user picks types, the default set holds every value from the entries
            // array, so all types count as selected.
            Set<String> wanted_notifications = prefs.getStringSet("manage_notifications", new HashSet<String>(Arrays.asList(getResources().getStringArray(R.array.notifications_type_entries_values))));
            
            // The branch is taken for a missing type, for askus, or for a type the user did not
            // select; only a selected non-askus type skips it and reaches storage below.
            if(!(stuff.containsKey("type") && !stuff.get("type").equalsIgnoreCase("askus") && wanted_notifications.contains(stuff.get("type"))))
            {
                // Anything that is not an AskUs message may be an update notice
                if(!stuff.containsKey("type") || !stuff.get("type").equalsIgnoreCase("askus"))
                {
                    // An unselected type, or a message without "type", can still announce an
                    // update when it has "version" and update checks are on; nothing else is done
                    // for it.
                    if(prefs.getBoolean("update", true) && stuff.containsKey("version"))
                        MessageNotification.notifyNewVersion(this, stuff);
                    return;
                }

                // AskUs payloads must hold numeric chat_id, last_msg_id and is_me; a missing one
                // makes parseInt throw before anything is stored.
                int id = Integer.parseInt(stuff.get("chat_id"));
                int last_msg_id = Integer.parseInt(stuff.get("last_msg_id"));

                AskUsDBHandler db = AskUsDBHandler.getInstance(this);

                int current_chat_id = db.getLastActiveChatId();
                int last_id = db.getLastMsgId(id);
                String content = stuff.get("message");
                int is_me = Integer.parseInt(stuff.get("is_me"));

                boolean is_last;

                // Only a status of "1" marks the message that ends the chat.
                if(stuff.containsKey("status") && stuff.get("status").equalsIgnoreCase("1"))
                {
                    is_last = true;
                }
                else
                {
                    is_last = false;
                }

                // Only messages with is_me 0 produce a system notification, and only while
                // notifications are enabled and askus is among the selected types.
                if((is_me == 0) && prefs.getBoolean("enable_notifications", true) && wanted_notifications.contains("askus"))
                {
                    if(!is_last)
                    {
                        MessageNotification.notifyAskUs(this, content, false);
                    }
                    else
                    {
                        MessageNotification.notifyAskUs(this, content, true);
                    }
                }

                LogM.e("MyLogs", id + ", " + last_msg_id + "|" + current_chat_id + "," + last_id);
                // The message is applied locally only when its chat is the active one and
                // last_msg_id equals the newest stored ID for that chat: a stored 40 with
                // last_msg_id 40 is applied here, while 39 falls to the resync branch.
                if((current_chat_id == id) && (last_msg_id == last_id) )
                {
                    LogM.e("MyLogs", "No sync chat reqd");

                    int is_last_int = -1;

                    if(is_last)
                    {
                        if(is_me == 1)
                        {
                            LogM.e("MyLogs", "Updating DB");
                            db.endChat(id);
                            is_last_int = 1;
                        }
                        else
                        {
                            is_last_int = 2;
                        }
                    }
                    else
                    {
                        // A non-ending message is appended using the payload's "id" and "time",
                        // which must also be numeric.
                        db.newMessage(new AskUsChatObject(Integer.parseInt(stuff.get("id")), id, content, Long.parseLong(stuff.get("time")), is_me, 0));
                    }

                    notifyAskUs(false, is_last_int);
                }
                else
                {
                    LogM.e("MyLogs", "Syncing chat");
                    // Nothing is written locally on a mismatch; the broadcast only sets
                    // CHECK_SYNC.
                    notifyAskUs(true, -1);
                }

                return;
            }


            boolean is_subscribed = false;
            boolean subsOnly = false;

            // With subsOnly "1", the item goes on only if the saved LAST_SUBSCRIPTION_STATUS is
            // true; any other value lets it through.
            if(stuff.containsKey("subsOnly") && stuff.get("subsOnly").equals("1"))
            {
                subsOnly = true;
                is_subscribed = MainActivity.getPreference(this, "LAST_SUBSCRIPTION_STATUS", false);
            }

            if(!subsOnly || (subsOnly && is_subscribed))
            {
                // Deals also need checkDealValidation to pass, while other types skip that test;
                // dropped items are neither stored nor broadcast.
                if(!(stuff.get("type").equalsIgnoreCase("deal") && !checkDealValidation(stuff.get("country_india"))))
                {
                    NotificationDatabaseHandler notification_db = new NotificationDatabaseHandler(this);
                    // The new object has ID -1; addCache writes it into the oldest slot and stamps
                    // it with the current time.
                    NotificationObject noti_cache = new NotificationObject(stuff.get("type"), stuff.get("short_title"), stuff.get("content"), stuff.get("url"), stuff.get("image"), false);
                    notification_db.addCache(noti_cache);
                    // Read back after the insert, this yields up to 99 unread items, newest first,
                    // which is the order MessageNotification.notify expects.
                    List<NotificationObject> unread_notifications = notification_db.getAllUnreadNotifications();

                    // The system notification follows the user's setting; the app's own list is
                    // always refreshed.
                    if(prefs.getBoolean("enable_notifications", true))
                        MessageNotification.notify(this, unread_notifications);

                    notifyMainApp();
                }
            }

        }

    }

}
