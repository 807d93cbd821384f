/*
 * Runs a support chat screen for subscribers, backed by a local SQLite store and a remote
 * helpdesk. onCreate asks the billing library for subscriptions, and PollTask waits on a pool
 * thread until the answer sets subscribed; subscribers then get LoadChatTask(true), others get the
 * subscription panel. LoadChatTask shows stored messages newer than lastMessageId and, when asked,
 * starts CallbackTask, which syncs with the helpdesk and, by its result, calls one of two
 * callables or starts EndChatTask. While the screen is resumed, subscribers receive local
 * broadcasts through ChatEndReceiver, which reloads, ends or asks to end the chat. chatId and
 * lastMessageId are shared by all these tasks and the options menu.
 */
package com.bribezo;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.AskUsMessage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AskUs extends AppCompatActivity {
    /**
     * Chat id meaning no open chat; with it the options menu hides End chat, and CallbackTask
     * sends it as chat_id.
     */
    public static final int NO_CHAT = 0;

    /**
     * One receiver instance, so the register in onResume and the unregister in onPause act on the
     * same object.
     */
    public final ChatEndReceiver chatEndReceiver = new ChatEndReceiver();

    public AskUsDBHandler database;

    /**
     * Holds the rows shown in rvChat; LoadChatTask appends to it and EndChatTask clears it.
     */
    public RecyclerViewChatAdapter chatAdapter;

    /**
     * Built and connected in onCreate, where it is used for the one subscription query.
     */
    public BillingClient billingClient;

    /** The billing answer: null until it came, then whether the user has a subscription. */
    public volatile Boolean subscribed;

    /**
     * The last dialog built by showEndChatDialog, kept so EndChatTask and CallbackTask can close
     * it before ending the chat; null until one is shown.
     */
    public AlertDialog endChatDialog;

    /**
     * Id of the open chat, or NO_CHAT; written on pool threads by LoadChatTask and on the UI
     * thread by EndChatTask, and read by the menu and by each task that talks to the helpdesk.
     */
    public int chatId = 0;

    /**
     * Id of the newest message added to the list; the local query and the helpdesk sync both ask
     * only for ids above it, so a message already shown is not appended again.
     */
    public int lastMessageId = 0;

    /**
     * Holds this screen for ManageSubscriptionClickListener, which opens the subscription screen
     * from it.
     */
    public final class AskUsHost {
        public final AskUs activity = AskUs.this;
    }

    /**
     * Handles the NEW_ASK_US_RECEIVED local broadcast. It first cancels the ask-us notification,
     * then picks an action from the extras: without a CHECK_SYNC key, chatEnd stays -1 and the
     * chat reloads from the database; with the key, NOTIFY_ASK_US_CHAT_END 1 ends the chat at
     * once, 2 asks the user, and any other value does nothing. For example, CHECK_SYNC true with
     * no chat-end key reads 0 from Bundle.getInt and leaves the screen as it is.
     */
    public final class ChatEndReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MessageNotification.NOTIFICATION_ASK_US_TAG, MessageNotification.NOTIFICATION_ASK_US_ID);
            // Kept at -1 when the extras carry no end signal or reading them throws, and both
            // cases fall back to a reload.
            int chatEnd = -1;
            boolean checkSync = false;
            try {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("CHECK_SYNC")) {
                    checkSync = extras.getBoolean("CHECK_SYNC");
                    chatEnd = extras.getInt("NOTIFY_ASK_US_CHAT_END");
                }
            } catch (Exception unused) {
            }
            AskUs askUs = AskUs.this;
            if (chatEnd == -1) {
                // checkSync is false unless the broadcast set it, so a plain reload shows only
                // locally stored messages.
                askUs.new LoadChatTask(checkSync).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else if (chatEnd == 1) {
                askUs.new EndChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else if (chatEnd == 2) {
                // Asks for confirmation with the helpdesk-ended text; the chat ends only if the
                // user picks End chat.
                askUs.showEndChatDialog(askUs, askUs.getString(R.string.end_chat_by_bribezo));
            }
        }
    }

    /**
     * Runs the callback on the UI thread once the background loop returns, that is once billing
     * has answered whether the user subscribes.
     */
    public final class PollTask extends AsyncTask<String, String, String> {

        public final Callable<Void> callback;

        public PollTask(Callable callable) {
            this.callback = callable;
        }

        @Override
        public final String doInBackground(String[] params) {
            // Sleeps in 200 ms steps until either billing listener in onCreate sets subscribed;
            // until then the callback does not run.
            while (AskUs.this.subscribed == null) {
                try {
                    Thread.sleep(200L);
                } catch (Exception unused) {
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread, so the callback may touch views; anything it throws is
                // dropped.
                this.callback.call();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Syncs one chat with the helpdesk on a pool thread, then acts on the result on the UI thread:
     * 1 runs startCallback, 0 runs hideProgressCallback, and 2 closes any end-chat dialog and
     * starts EndChatTask.
     */
    public final class CallbackTask extends AsyncTask<String, String, Integer> {

        public final Callable<Void> startCallback;

        public final Callable<Void> hideProgressCallback;

        /**
         * Fixed when the task is built, while lastMessageId is read when the request is made.
         */
        public final int chatId;

        public CallbackTask(int id, AskUsStartTaskCallable askUsStartTaskCallable, HideProgressContainerCallable hideProgressContainerCallable) {
            this.chatId = id;
            this.startCallback = askUsStartTaskCallable;
            this.hideProgressCallback = hideProgressContainerCallable;
        }

        @Override
        public final Integer doInBackground(String[] params) {
            // Asks the helpdesk for the chat (0: the open one) and its messages after the last one
            // shown: new ones are stored and give 1, none give 0, a chat ended there gives 2.
            AskUs askUs = AskUs.this;
            JSONObject reply = helpdesk("action=sync&chat_id=" + this.chatId + "&last_msg_id=" + askUs.lastMessageId);
            try {
                if (reply == null || !reply.getBoolean("success")) {
                    return 0;
                }
                JSONObject chat = reply.getJSONObject("chat");
                int id = chat.getInt("id");
                // A chat closed at the helpdesk returns 2 before anything is stored.
                if (chat.getInt("status") == 1) {
                    return 2;
                }
                // Stores the chat record before its messages on every successful sync.
                askUs.database.newChat(new AskUsChatObject(id, id, chat.getString("message"), chat.getLong("time"), 0, 0));
                JSONArray messages = reply.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    askUs.database.newMessage(new AskUsChatObject(m.getInt("id"), id, m.getString("message"), m.getLong("time"), m.getInt("is_me"), 0));
                }
                // For example, three new messages give 1 and an empty array gives 0; a missing key
                // or bad value throws and also gives 0.
                return messages.length() > 0 ? 1 : 0;
            } catch (Exception e) {
                LogM.e("MyLogs", "Ask us sync: " + e);
                return 0;
            }
        }

        @Override
        public final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Each branch returns after its callable, so at most one follow-up runs; an exception
            // from a callable is dropped.
            if (result == 1 && this.startCallback != null) {
                try {
                    this.startCallback.call();
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
            }
            if (result == 0 && this.hideProgressCallback != null) {
                try {
                    this.hideProgressCallback.call();
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
            }
            AskUs askUs = AskUs.this;
            // The helpdesk already ended this chat: hide the overlay, close a confirmation still
            // open so the user is not asked, and end the chat here through EndChatTask.
            if (result == 2) {
                askUs.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                try {
                    AlertDialog dialog = askUs.endChatDialog;
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            askUs.endChatDialog.dismiss();
                        }
                    }
                } catch (Exception unused) {
                }
                askUs.new EndChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Reads the open chat and its unseen messages from the local database on a pool thread, and
     * appends them to the list on the UI thread.
     */
    public final class LoadChatTask extends AsyncTask<String, String, List<ChatItem>> {

        /**
         * When true, a helpdesk sync follows the local load; when false, the progress overlay is
         * hidden at once.
         */
        public boolean checkSync = false;

        // The activity that owns this task, read by the callables it hands to CallbackTask.
        public final AskUs activity = AskUs.this;

        public LoadChatTask() {
        }

        public LoadChatTask(boolean checkSync) {
            this.checkSync = checkSync;
        }

        @Override
        public final List<ChatItem> doInBackground(String[] params) {
            AskUs askUs = AskUs.this;
            SQLiteDatabase readableDatabase = askUs.database.getReadableDatabase();
            ArrayList<ChatItem> list = null;
            // The newest chat with status 0 is taken as the open one; with none, chatId becomes
            // NO_CHAT.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM askus WHERE status=0 ORDER BY id DESC LIMIT 1", null);
            int count = rawQuery.getCount();
            int index = 0;
            int openChatId;
            if (count > 0) {
                rawQuery.moveToFirst();
                openChatId = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                rawQuery.getString(rawQuery.getColumnIndex("message"));
                rawQuery.close();
            } else {
                rawQuery.close();
                openChatId = AskUs.NO_CHAT;
            }
            askUs.chatId = openChatId;
            Cursor lastMessageQuery = askUs.database.getReadableDatabase().rawQuery("SELECT * FROM askus_msgs WHERE main_id=" + openChatId + " ORDER BY id DESC LIMIT 1", null);
            if (lastMessageQuery.getCount() > 0) {
                lastMessageQuery.moveToFirst();
                lastMessageQuery.getInt(lastMessageQuery.getColumnIndex("id"));
                lastMessageQuery.getString(lastMessageQuery.getColumnIndex("message"));
            }
            lastMessageQuery.close();
            int currentChatId = askUs.chatId;
            // Without an open chat no messages are read and the task returns null.
            if (currentChatId > 0) {
                SQLiteOpenHelper helper = askUs.database;
                int afterId = askUs.lastMessageId;
                ArrayList<AskUsMessage> messages;
                if (currentChatId > 0) {
                    // Messages of the open chat newer than the last one shown
                    Cursor messageQuery = helper.getReadableDatabase().rawQuery("SELECT * FROM askus_msgs WHERE main_id=" + currentChatId + " AND id>" + afterId + " ORDER BY id ASC", null);
                    if (messageQuery.getCount() > 0) {
                        messages = new ArrayList<>();
                        messageQuery.moveToFirst();
                        do {
                            messages.add(new AskUsMessage(messageQuery.getInt(messageQuery.getColumnIndex("id")),
                                    messageQuery.getInt(messageQuery.getColumnIndex("main_id")),
                                    messageQuery.getString(messageQuery.getColumnIndex("message")),
                                    messageQuery.getLong(messageQuery.getColumnIndex("time")),
                                    messageQuery.getInt(messageQuery.getColumnIndex("is_me"))));
                        } while (messageQuery.moveToNext());
                        messageQuery.close();
                    } else {
                        messageQuery.close();
                        messages = null;
                    }
                } else {
                    messages = null;
                }
                if (messages != null && messages.size() > 0) {
                    list = new ArrayList<>();
                    while (index < messages.size()) {
                        AskUsMessage askUsMessage = messages.get(index);
                        messages.get(index).toString();
                        int isMe = askUsMessage.isMe;
                        long time = askUsMessage.time;
                        String text = askUsMessage.message;
                        // isMe 0 is labelled BribeZo; any other value is labelled You.
                        if (isMe == 0) {
                            list.add(new ChatItem("BribeZo", text, time));
                        } else {
                            list.add(new ChatItem("You", text, time));
                        }
                        askUs.chatId = askUsMessage.mainId;
                        // Advanced per message, so after the loop it holds the highest id shown.
                        // With lastMessageId 3 and stored ids 4, 5 and 6, three items are added,
                        // it ends at 6, and the next load asks for id>6.
                        askUs.lastMessageId = askUsMessage.id;
                        index++;
                    }
                }
            }
            // Null when there is no open chat or nothing new; onPostExecute then adds nothing.
            return list;
        }

        @Override
        public final void onPostExecute(List<ChatItem> messages) {
            super.onPostExecute(messages);
            AskUs askUs = AskUs.this;
            if (messages != null) {
                // Appends the new rows and scrolls to the last one, which is the newest because
                // the query sorts ids ascending.
                askUs.chatAdapter.addItems(messages);
                ((RecyclerView) askUs.findViewById(R.id.rvChat)).scrollToPosition(askUs.chatAdapter.getItemCount() - 1);
            }
            // The chat may have opened, which shows End chat.
            askUs.invalidateOptionsMenu();
            // The sync uses the chatId this load just set.
            if (this.checkSync) {
                askUs.new CallbackTask(askUs.chatId, new AskUsStartTaskCallable(this), new HideProgressContainerCallable(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                askUs.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the current chat at the helpdesk and here: a non-cancelable progress dialog blocks input
     * while running, and chatId returns to NO_CHAT once the chat has ended.
     */
    public final class EndChatTask extends AsyncTask<String, String, String> {

        /**
         * Created and shown in onPreExecute, which runs before onPostExecute dismisses it.
         */
        public ProgressDialog progressDialog;

        public EndChatTask() {
        }

        @Override
        public final String doInBackground(String[] params) {
            AskUs askUs = AskUs.this;
            JSONObject reply = helpdesk("action=end&chat_id=" + askUs.chatId);
            // On failure nothing changes here: null leads to an error toast and the chat stays
            // open.
            if (reply == null || !reply.optBoolean("success")) {
                return null;
            }
            askUs.database.endChat(askUs.chatId);
            // optString gives an empty string when the reply has no message, so any confirmed end
            // returns non-null.
            return reply.optString("message");
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            AskUs askUs = AskUs.this;
            this.progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(askUs, R.string.something_went_wrong_try_again, Toast.LENGTH_LONG).show();
                return;
            }
            // Runs only after a confirmed end: reset chatId, empty the list and rebuild the menu
            // so End chat hides.
            askUs.chatId = AskUs.NO_CHAT;
            askUs.chatAdapter.clearItems();
            askUs.invalidateOptionsMenu();
            Toast.makeText(askUs, R.string.chat_ended, Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onPreExecute() {
            AskUs askUs = AskUs.this;
            super.onPreExecute();
            try {
                // A confirmation may still be showing when this task starts from the receiver or
                // CallbackTask, so it is closed first.
                AlertDialog dialog = askUs.endChatDialog;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        askUs.endChatDialog.dismiss();
                    }
                }
            } catch (Exception unused) {
            }
            ProgressDialog dialog = new ProgressDialog(askUs);
            this.progressDialog = dialog;
            dialog.setMessage(askUs.getString(R.string.ending_chat));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks the screen to portrait only when the portrait_only resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_ask_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same helper as MessagingService, which stores the pushed messages.
        this.database = AskUsDBHandler.getInstance(this);
        this.chatAdapter = new RecyclerViewChatAdapter(this, new ArrayList<ChatItem>());
        RecyclerView chatList = findViewById(R.id.rvChat);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(this.chatAdapter);
        // Asks billing whether the user subscribes; PollTask waits for the answer.
        this.billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            }
        }).enablePendingPurchases().build();
        // The query runs whatever result setup reports, and leaves the verdict to
        // ManageSubscription.isSubscribed; a disconnect sets false, so PollTask still ends and the
        // panel shows.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                AskUs.this.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        AskUs.this.subscribed = ManageSubscription.isSubscribed(result, purchases);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                AskUs.this.subscribed = false;
            }
        });
        // When the poll task completes, a subscriber's chat loads; otherwise the progress overlay
        // is swapped for the subscription panel.
        new PollTask(new Callable() {
            @Override
            public final Object call() {
                // subscribed is non-null here, since PollTask returns only after it is set.
                if (AskUs.this.subscribed) {
                    AskUs.this.new LoadChatTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    return null;
                }
                // 8 and 0 are View.GONE and View.VISIBLE: the overlay hides and the subscription
                // panel shows.
                AskUs.this.findViewById(R.id.progressBarContainer).setVisibility(8);
                AskUs.this.findViewById(R.id.subscribePlan).setVisibility(0);
                ((Button) AskUs.this.findViewById(R.id.btnSubscribe)).setOnClickListener(new ManageSubscriptionClickListener(new AskUsHost()));
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_askus, menu);
        // End chat shows only with an open chat; invalidateOptionsMenu, called after each load or
        // end, rebuilds the menu with the current chatId.
        if (this.chatId > 0) {
            menu.findItem(R.id.action_end_chat).setVisible(true);
        } else {
            menu.findItem(R.id.action_end_chat).setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId != R.id.action_end_chat) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // The user's own request still goes through a confirmation; EndChatTask starts only
            // from its positive button.
            showEndChatDialog(this, getString(R.string.end_chat_by_user));
            return true;
        }
    }

    @Override
    public final void onPause() {
        try {
            // The receiver is registered only for subscribers once the poll returns, so at pause
            // it may not be registered; any exception is dropped.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.chatEndReceiver);
        } catch (Exception unused) {
        }
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1281; other codes go to the default handling.
        if (requestCode != 1281) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Context applicationContext = getApplicationContext();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        // Records that the question has been asked, whatever the answer.
        edit.putBoolean("GET_ACCOUNTS_PREFERENCE", true);
        edit.commit();
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // After a denial, false here means the system will not ask again, so the decline is
            // stored as permanent.
            if (!shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS")) {
                SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                edit2.putBoolean("GET_ACCOUNTS_PREFERENCE_PERMANENTLY_DECLINED", true);
                edit2.commit();
            }
            Toast.makeText(this, R.string.permission_declined, Toast.LENGTH_LONG).show();
            // A denial closes the screen after the toast.
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume polls again; once billing has answered, the loop exits at once and the
        // receiver is registered for subscribers.
        new PollTask(new Callable() {
            @Override
            public final Object call() {
                // A subscriber's chat follows the pushes while the screen shows.
                if (AskUs.this.subscribed) {
                    LocalBroadcastManager.getInstance(AskUs.this).registerReceiver(AskUs.this.chatEndReceiver, new IntentFilter("NEW_ASK_US_RECEIVED"));
                }
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Posts the fields to the helpdesk's chat endpoint in the app's request form and returns its
     * reply, or null when it cannot be reached or read.
     */
    public static JSONObject helpdesk(String fields) {
        try {
            // Callers treat a null result as failure: CallbackTask returns 0 and EndChatTask keeps
            // the chat open.
            String reply = Specification.post("https://app.helpdesk.example/ask-us.php",
                    fields + "&access_key=YOUR_ACCESS_KEY");
            return new JSONObject(Specification.decrypt(reply));
        } catch (Exception e) {
            LogM.e("MyLogs", "Helpdesk: " + e);
            return null;
        }
    }

    /**
     * Builds the end-chat confirmation with the given text; cancel and dismiss run listeners that
     * do nothing, so the chat stays open unless End chat is picked.
     */
    public final void showEndChatDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.end_chat);
        builder.setMessage(message);
        DialogInterface.OnClickListener endListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                AskUs.this.new EndChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        };
        builder.setPositiveButton(R.string.end_chat, endListener);
        CancelClickListener cancelClickListener = new CancelClickListener();
        builder.setNegativeButton(R.string.cancel, cancelClickListener);
        builder.setOnDismissListener(new DismissListener());
        AlertDialog dialog = builder.create();
        // Kept so the end tasks can close it; each call replaces the reference to any earlier
        // dialog.
        this.endChatDialog = dialog;
        dialog.show();
    }
}
