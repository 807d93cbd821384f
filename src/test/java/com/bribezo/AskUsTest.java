/*
 * Covers a subscriber's open chat receiving a pushed message and then being ended, an unpaid user
 * sent from the subscription panel to a purchase that comes back unpaid, and the rating prompt
 * switched off by its positive button.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AskUsTest extends AppTestSupport {

    /**
     * Number of items in the chat list's adapter.
     */
    private static int messages(AskUs askUs) {
        return ((RecyclerView) askUs.findViewById(R.id.rvChat)).getAdapter().getItemCount();
    }

    private static MenuItem endChat(AskUs askUs) {
        return ((Toolbar) askUs.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_end_chat);
    }

    @Test
    public void askUsPushReachesTheSubscribersOpenChatAndEndChatEndsIt() {
        // Makes the billing client report a paid user for this test; AppTestSupport resets it
        // afterwards.
        BillingClient.setPaidForTest(true);
        AskUs askUs = Robolectric.buildActivity(AskUs.class).setup().get();
        // Waits for the two messages of the open chat and for the loading panel to go away.
        waitUntil(() -> messages(askUs) == 2 && askUs.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        assertEquals(View.GONE, askUs.findViewById(R.id.subscribePlan).getVisibility());
        assertEquals(7, askUs.chatId);
        // The helpdesk's answer gets the helpdesk row.
        assertEquals(1, askUs.chatAdapter.getItemViewType(1));
        assertTrue(endChat(askUs).isVisible());

        // Pushes a message for chat 7 as key and value pairs, which should add a third message to
        // the open screen.
        MessagingServiceTest.push("type", "askus", "chat_id", "7", "last_msg_id", "42", "id", "43", "is_me", "0",
                "message", "Anything else?", "time", "1752001000000");
        waitUntil(() -> messages(askUs) == 3);

        shadowOf(askUs).clickMenuItem(R.id.action_end_chat);
        // Ending goes through a confirmation dialog; its positive button confirms.
        askUs.endChatDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> messages(askUs) == 0);
        // Runs what clearing the chat left on the main looper before the database and menu are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored last active chat id drops to 0 after ending.
        assertEquals(0, AskUsDBHandler.getInstance(askUs).getLastActiveChatId());
        assertFalse(endChat(askUs).isVisible());
        assertEquals(askUs.getString(R.string.chat_ended), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidUserSeesTheSubscriptionPanelAndThePurchaseAnswersUnpaid() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // Stored as true first, so the test can see the failed purchase write false.
        prefs.edit().putBoolean("LAST_SUBSCRIPTION_STATUS", true).commit();
        AskUs askUs = Robolectric.buildActivity(AskUs.class).setup().get();
        waitUntil(() -> askUs.findViewById(R.id.subscribePlan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, askUs.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals(0, messages(askUs));

        askUs.findViewById(R.id.btnSubscribe).performClick();
        Intent started = shadowOf(askUs).getNextStartedActivity();
        assertEquals(ManageSubscription.class.getName(), started.getComponent().getClassName());
        ManageSubscription subscription = Robolectric.buildActivity(ManageSubscription.class, started).setup().get();
        waitUntil(() -> subscription.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        // Chooses the monthly plan; the billing client answers unpaid, as this test never sets it
        // paid.
        subscription.findViewById(R.id.subsMonthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(subscription.getString(R.string.subscription_not_done), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("LAST_SUBSCRIPTION_STATUS", true));
    }

    @Test
    public void rateNowEndsTheRatingPrompts() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RateMe rateMe = new RateMe(home);
        // Zero minimums let check show the prompt at once.
        rateMe.setPromptMinimums(0, 0, 0, 0);
        assertTrue(rateMe.check());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button, checkStatus reports the prompts as ended.
        assertFalse(rateMe.checkStatus());
    }
}
