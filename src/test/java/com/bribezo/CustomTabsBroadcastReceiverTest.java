/*
 * Opens a link in a Custom Tab, then fires the tab's extra menu items by sending their
 * PendingIntents, as the browser would. The first item must copy the link to the clipboard and
 * show a toast. The second must start a send intent with the link as its text. The idle after each
 * send lets the broadcast reach its receiver before the checks.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CustomTabsBroadcastReceiverTest extends AppTestSupport {

    @Test
    public void theCustomTabsMenuCopiesAndSharesItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.openInAppUrl(app, "https://shop.example/phone");
        // The menu items are read back from the started intent's extras, under the keys the Custom
        // Tabs support library uses. Item 0 is the copy action.
        ArrayList<Bundle> menu = shadowOf(app).getNextStartedActivity()
                .getParcelableArrayListExtra("android.support.customtabs.extra.MENU_ITEMS");
        assertEquals(app.getString(R.string.copy_link), menu.get(0).getString("android.support.customtabs.customaction.MENU_ITEM_TITLE"));

        ((PendingIntent) menu.get(0).getParcelable("android.support.customtabs.customaction.PENDING_INTENT")).send();
        idle();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clip holds the link as a URI item, not as plain text.
        assertEquals("https://shop.example/phone", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals(app.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());

        ((PendingIntent) menu.get(1).getParcelable("android.support.customtabs.customaction.PENDING_INTENT")).send();
        idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://shop.example/phone", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
