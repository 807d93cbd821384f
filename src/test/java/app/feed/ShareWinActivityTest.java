/*
 * Drives the share-and-win screen from the home menu through copying the referral link, opening
 * the fragment tagged share, and following the terms link in the learn-more dialog to its web
 * page. It then checks the dialog shown while the offer is off.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bribezo.AppTestSupport;
import com.bribezo.MainActivity;
import com.bribezo.R;
import com.bribezo.SettingsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareWinActivityTest extends AppTestSupport {

    @Test
    public void showsTheOfferCopiesAndSharesTheLinkAndLinksTheTerms() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu is used only once the home screen's loading panel is hidden.
        waitUntil(() -> home.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        shadowOf(home).clickMenuItem(R.id.action_share_win);
        ShareWinActivity screen = Robolectric.buildActivity(ShareWinActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Share the app with friends and win a Pebble Two 5G every week.",
                ((TextView) screen.findViewById(R.id.tvShareWinDesc)).getText().toString());

        screen.referralLinkView.performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("http://referral.example/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());

        screen.shareButton.performClick();
        // Lets queued work on the main looper and in AsyncTasks finish before the fragment is
        // looked up.
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("share"));

        screen.findViewById(R.id.tvLearnMore).performClick();
        ViewGroup custom = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(androidx.appcompat.R.id.custom);
        TextView body = (TextView) custom.getChildAt(0);
        Spanned text = (Spanned) body.getText();
        // Calls the terms span's onClick directly, as a tap on that part of the text would.
        text.getSpans(0, text.length(), TermsSpan.class)[0].onClick(body);
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsWebView.class.getName(), terms.getComponent().getClassName());
        SettingsWebView page = Robolectric.buildActivity(SettingsWebView.class, terms).setup().get();
        assertEquals("Share & Win Terms", page.getTitle().toString());
        assertEquals("https://app.mobilesite.example/share-win-tnc.html?t=",
                shadowOf(page.webView).getLastLoadedUrl().replaceAll("[0-9]+$", ""));

        // The static flag outlives this test, so it is restored in finally even when an assertion
        // fails.
        MainActivity.shareWinActive = false;
        try {
            screen.findViewById(R.id.tvLearnMore).performClick();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(screen.getString(R.string.share_win_inactive_learn_more), message.getText().toString());
        } finally {
            MainActivity.shareWinActive = true;
        }
    }
}
