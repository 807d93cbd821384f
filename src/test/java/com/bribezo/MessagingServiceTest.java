/*
 * Drives the app's push handling under Robolectric. push turns alternating key and value strings
 * into a RemoteMessage, hands it to a freshly created MessagingService and then runs the main
 * looper. The tests then read back three things: the notification database, the system
 * notifications posted under tags such as NewNotification and NewUpdate, and the home drawer's
 * RecyclerView. The first test covers storing, notifying, skipped pushes, update prompts and
 * helpdesk replies. The second shows that the enable_notifications preference stops only the
 * system notification while pushes are still stored, and checks drawer clicks after a removal.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import co.valvotia.PushAlert;

public class MessagingServiceTest extends AppTestSupport {

    /** Hands a push with the given data (key, value, ...) to the app's messaging service. */
    static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender");
        // Pairs are read two at a time, so callers must pass an even number of strings; an odd
        // count makes data[i + 1] run past the end of the array.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // Each push builds and creates its own service and calls onMessageReceived directly,
        // without going through the messaging SDK's delivery.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message.build());
        // Main-thread work posted by the service runs before push returns, so callers can assert
        // straight after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsPushIsStoredNotifiedAndShownInTheHomeDrawer() {
        // The home activity is set up before any push so that its drawer can be checked
        // afterwards.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        push("type", "news", "short_title", "Pebble Two 5G", "content", "Launched with a 120 Hz screen",
                "url", "https://www.mobilenews.example/2025/07/pebble-two-5g-launched/",
                "image", "https://www.catalog.example/news-pics/12.jpg?w=");

        // A new handler reads what the service stored; exactly one unread row means this news push
        // was kept once.
        List<NotificationObject> unread = new NotificationDatabaseHandler(home).getAllUnreadNotifications();
        assertEquals(1, unread.size());
        assertEquals("Launched with a 120 Hz screen", unread.get(0).getContent());
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        // The summary is looked up by tag NewNotification and id 0, and its title is the push's
        // short_title.
        Notification summary = notifications.getNotification("NewNotification", 0);
        assertEquals("Pebble Two 5G", summary.extras.getString(Notification.EXTRA_TITLE));
        // The PendingIntent's saved intent opens MainActivity and carries the stored row's id, so
        // a tap can find that row.
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(unread.get(0).getId(), open.getIntExtra("NOTIFICATION_ID", -1));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvNotifications)).getAdapter().getItemCount());
        // MainApp's push SDK init handed it the app's receiver.
        assertTrue(PushAlert.getInstance().getNotificationReceiver() instanceof PushNotificationReceiver);

        // A subscriber-only push waits for a subscription; an unwanted type is only an update
        // prompt, and only for a newer version.
        push("type", "news", "subsOnly", "1", "short_title", "For subscribers", "content", "x", "url", "https://a.example/");
        push("type", "askus_none", "version", "12", "title", "Old", "message", "Old version");
        // The count is still one, so neither the subscriber-only push nor the askus_none push
        // added a row.
        assertEquals(1, new NotificationDatabaseHandler(home).getAllUnreadNotifications().size());
        // Version 12 posts nothing under tag NewUpdate with id 1.
        assertNull(notifications.getNotification("NewUpdate", 1));
        // This push has no type key at all, yet it still yields the update prompt, titled from its
        // title key.
        push("version", "13", "title", "Update", "message", "Version 13 is out");
        assertEquals("Update", notifications.getNotification("NewUpdate", 1).extras.getString(Notification.EXTRA_TITLE));

        // The default push types include the helpdesk's chat replies.
        push("type", "askus", "chat_id", "7", "last_msg_id", "0", "id", "1", "is_me", "0", "message", "Anything else?", "time", "1752001000000");
        // The reply is posted under the tag and id that MessageNotification defines for the
        // helpdesk, and its text is the push's message.
        Notification reply = notifications.getNotification(MessageNotification.NOTIFICATION_ASK_US_TAG, MessageNotification.NOTIFICATION_ASK_US_ID);
        assertEquals("Anything else?", reply.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void clearedStoreTakesNewPushesAndTheSettingSilencesOnlyTheSystemNotification() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Emptying the store first makes the later count of 2 cover only the two pushes below.
        new NotificationDatabaseHandler(home).deleteAll();
        // commit writes synchronously, so the setting is already off when the first push arrives.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("enable_notifications", false).commit();
        push("type", "news", "short_title", "One", "content", "First", "url", "https://a.example/1");
        push("type", "phone", "short_title", "Two", "content", "Second", "url", "https://a.example/2");
        // Both the news and the phone pushes are stored even with notifications off.
        assertEquals(2, new NotificationDatabaseHandler(home).getAllUnreadNotifications().size());
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        // While the setting is false, no summary is posted.
        assertNull(notifications.getNotification("NewNotification", 0));

        // A row clicked after one above it was removed marks its own notification read.
        RecyclerView drawer = home.findViewById(R.id.rvNotifications);
        assertEquals(2, drawer.getAdapter().getItemCount());
        // The holder for position 1 is taken before item 0 is removed, so after the removal that
        // holder sits at position 0.
        RecyclerView.ViewHolder second = drawer.findViewHolderForAdapterPosition(1);
        NotificationObject clicked = home.notificationAdapter.getItem(1);
        home.notificationAdapter.removeItem(0);
        second.itemView.performClick();
        // The click must mark the item the holder was bound to, not whatever now sits at its
        // former position.
        assertTrue(clicked.isRead());

        // Unread items of types the summary does not count still give a summary.
        MessageNotification.notify(home, List.of(new NotificationObject("offer", "A", "Sale", "https://a.example/3", null, false),
                new NotificationObject("offer", "B", "Deal", "https://a.example/4", null, false)));
        // notify is called directly with two offer items, and the summary's text is Sale, the
        // content of the first item.
        assertEquals("Sale", notifications.getNotification("NewNotification", 0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
