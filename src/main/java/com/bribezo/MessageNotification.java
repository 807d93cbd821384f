/*
 * Builds and posts the app's system notifications for three kinds of event: a single AskUs chat
 * message, a batch of unread stored notifications, and a prompt to update the app. Each public
 * entry point reads the same shared preferences for ringtone and vibration, and batches also read
 * the repeat-alert setting. It then fills a NotificationCompat builder and hands the result to the
 * private notify helper with a fixed tag and ID. Because each kind keeps one tag and ID pair, a
 * newer post of that kind replaces the one already shown, and cancel removes it using the same
 * pair.
 */
package com.bribezo;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageNotification
{
    /**
     * Each tag is paired with the ID declared beside it to name one notification slot; the same ID
     * also serves as the request code of that slot's PendingIntent, keeping the three content
     * intents apart.
     */
    public static final String NOTIFICATION_TAG = "NewNotification";
    public static final String NOTIFICATION_ASK_US_TAG = "AskUsMessage";
    public static final int NOTIFICATION_ASK_US_ID = 2;
    public static final String NOTIFICATION_UPDATE_TAG = "NewUpdate";
    public static final int NOTIFICATION_UPDATE_ID = 1;
    public static final int NOTIFICATION_ID = 0;


    /**
     * Cancel any sent notifications for this event.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context c, String tag, int id) {

            // Tag and ID must both match what the notification was posted with, for example
            // NOTIFICATION_UPDATE_TAG with NOTIFICATION_UPDATE_ID; a pair that matches nothing on
            // screen is ignored by the system.
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(tag, id);

    }

    /**
     * new_msg must not be null, since replaceAll is called on it; is_last only selects the
     * chat-end value placed in the tap intent.
     */
    public static void notifyAskUs(Context c, final String new_msg, boolean is_last)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        Resources res = c.getResources();

        // The alternation is matched case-sensitively, so "Hi<br />there" becomes "Hi" and "there"
        // on two lines, while an upper-case "<BR>" is left as it is.
        String msg = new_msg.replaceAll("(<br/>|<br />|<br>)", "\n");

        String title = c.getString(R.string.notification_aks_us_new_msg);

        Intent intent = new Intent(c, MainActivity.class);
        // If MainActivity already runs in the task, the activities above it are cleared and it
        // receives this intent through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chat-end value in the form of MessagingService's broadcast (an int): 2 when the
        // helpdesk ended the chat, -1 for a plain message. MainActivity hands it on to AskUs.
        intent.putExtra("NOTIFY_ASK_US_CHAT_END", is_last ? 2 : -1);
        intent.putExtra("ASK_US_NEW_MESSAGE", true);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);

        // The user's saved ringtone URI is used, falling back to the system default notification
        // sound when none has been saved.
        builder.setSound(Uri.parse(prefs.getString("notifications_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
        builder.setSmallIcon(R.drawable.ic_stat_new_message);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setColor(ContextCompat.getColor(c, R.color.colorPrimary));
        builder.setTicker(msg);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and overwrites its
        // extras, so a tap delivers the chat-end value of the latest message.
        builder.setContentIntent(PendingIntent.getActivity(c, NOTIFICATION_ASK_US_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        // A message that replaces an AskUs notification still on screen updates it silently
        // instead of sounding again.
        builder.setOnlyAlertOnce(true);
        // Sound is set explicitly above, so the defaults carry only the notification light plus
        // vibration, which stays on unless the user turned it off.
        builder.setDefaults(prefs.getBoolean("notifications_vibrate", true) ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);

            builder.setStyle(bigTextStyle);

        Notification n = builder.build();

        notify(c, n, NOTIFICATION_ASK_US_TAG, NOTIFICATION_ASK_US_ID);

    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context c, final Notification notification, final String tag, final int id)
    {
            final NotificationManager nm =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(tag, id, notification);

    }


    /**
     * The list is expected newest first, as getAllUnreadNotifications returns it. Item 0 supplies
     * the ticker and, when it is the only item, the title, text and tap target. An empty list
     * posts nothing.
     */
    public static void notify(Context c, List<NotificationObject> notifications)
    {
        int size = notifications.size();

        if(size == 0)
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        Resources res = c.getResources();
        // With two or more items this stays the collapsed-view ticker text, while the body text
        // below is replaced by a per-type count summary when any item has a counted type.
        String notification_short_title = notifications.get(0).getContent();
        // The template receives the item count, for example 3 for three unread items; a single
        // item uses its own short title instead.
        String title = res.getString(R.string.new_message_notification_title_template, size);
        if(size == 1)
            title = notifications.get(0).getShortTitle();

        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
        boolean is_multiple = false;
        String notification_content = notification_short_title;

        Intent intent;
        // The flag set here selects the inbox style later.
        if(size > 1)
        {
            is_multiple = true;

            int news = 0;
            int phone = 0;
            int vid = 0;
            int deal = 0;

            for (int i = 0; i < size; i++)
            {
                NotificationObject nc = notifications.get(i);
                // Each item becomes one inbox line "short title - content". Its type must not be
                // null, because compareToIgnoreCase is called on it.
                inBoxStyle.addLine(nc.getShortTitle() + " - " + nc.getContent());
                String type = nc.getType();

                // Types match without regard to case. Any other type still adds an inbox line and
                // counts toward size, but adds no phrase.
                if(type.compareToIgnoreCase("news") == 0)
                    news++;
                else if(type.compareToIgnoreCase("phone") == 0)
                    phone++;
                else if(type.compareToIgnoreCase("video") == 0)
                    vid++;
                else if(type.compareToIgnoreCase("deal") == 0)
                    deal++;
            }

            // Phrases are built in the fixed order news, phones, videos, deals, and only news has
            // no plural form; with 1 news, 2 phone, 0 video and 1 deal item the summary becomes "1
            // news, 2 phones, 1 deal".
            List<String> abc = new ArrayList<>();

            if(news > 0)
            {
                abc.add("" + news + " news");
            }
            if(phone == 1)
            {
                abc.add("" + phone + " phone");
            }
            else if(phone > 1)
            {
                abc.add("" + phone + " phones");
            }

            if(vid == 1)
            {
                abc.add("" + vid + " video");
            }
            else if(vid > 1)
            {
                abc.add("" + vid + " videos");
            }

            if(deal == 1)
            {
                abc.add("" + deal + " deal");
            }
            else if(deal > 1)
            {
                abc.add("" + deal + " deals");
            }

            // If none of the items has a counted type the list is empty and the first item's
            // content stays the summary.
            if(!abc.isEmpty())
                notification_content = abc.get(0);

            for(int i=1; i < abc.size(); i++)
                notification_content = notification_content + ", " + abc.get(i);

            inBoxStyle.setSummaryText(notification_content);

            intent = new Intent(c, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The batch intent carries only the OPEN_NOTIFICATION flag, with no item ID or URL.
            intent.putExtra("OPEN_NOTIFICATION", true);
        }
        else
        {
            intent = new Intent(c, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A single item's tap carries its stored ID, its content, and its URL as the intent
            // data.
            intent.putExtra("NOTIFICATION_ID", notifications.get(0).getId());
            intent.putExtra("NOTIFICATION_TITLE", notifications.get(0).getContent());
            intent.setData(Uri.parse(notifications.get(0).getUrl()));
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        builder.setSound(Uri.parse(prefs.getString("notifications_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
        builder.setSmallIcon(R.drawable.ic_stat_new_message);
        builder.setContentTitle(title);
        builder.setContentText(notification_content);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setColor(ContextCompat.getColor(c, R.color.colorPrimary));
        builder.setTicker(notification_short_title);
        // Every batch uses request code NOTIFICATION_ID, so FLAG_UPDATE_CURRENT updates the extras
        // of a matching pending intent already issued for this slot.
        builder.setContentIntent(PendingIntent.getActivity(c, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setAutoCancel(true);
        // Alerting once is the default; setting notifications_alert_always to true makes every new
        // batch sound and vibrate again, even while the previous one is still shown.
        builder.setOnlyAlertOnce(prefs.getBoolean("notifications_alert_always", false) ? false : true);
        builder.setDefaults(prefs.getBoolean("notifications_vibrate", true) ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS);


        // Several items get the inbox lines, the count number and the type summary; one item shows
        // its full content as big text.
        if(is_multiple)
        {
            builder.setNumber(size);
            builder.setStyle(inBoxStyle);
        }
        else
        {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notification_content);

            builder.setStyle(bigTextStyle);
        }

        Notification n = builder.build();

        // The batch is posted under one tag and ID, so it replaces the previous batch instead of
        // adding another entry.
        notify(c, n, NOTIFICATION_TAG, NOTIFICATION_ID);

    }


    /**
     * data must hold a decimal "version", because a missing or non-numeric value makes
     * Integer.parseInt throw; the title and message come straight from the payload.
     */
    public static void notifyNewVersion(Context c, Map<String, String> data)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        Resources res = c.getResources();

        // Only a version above 12 is announced: "13" posts the notification, while "12" or lower
        // returns without posting.
        if(12 >= Integer.parseInt(data.get("version")) )
        {
            return;
        }

        String new_msg = data.get("message");
        String title = data.get("title");

        // A VIEW intent on the market details URI, started as a new task, lets the device's store
        // app open the listing.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.bribezo"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);

        builder.setSound(Uri.parse(prefs.getString("notifications_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
        builder.setSmallIcon(R.drawable.ic_stat_new_message);
        builder.setContentTitle(title);
        builder.setContentText(new_msg);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setColor(ContextCompat.getColor(c, R.color.colorPrimary));
        builder.setTicker(new_msg);
        builder.setContentIntent(PendingIntent.getActivity(c, NOTIFICATION_UPDATE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(prefs.getBoolean("notifications_vibrate", true) ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(new_msg);

        builder.setStyle(bigTextStyle);

        Notification n = builder.build();

        notify(c, n, NOTIFICATION_UPDATE_TAG, NOTIFICATION_UPDATE_ID);

    }


}
