/*
 * Checks SettingsWebView, the page viewer behind the home menu's privacy, terms and what's-new
 * items: each item opens under its own title and loads a URL with the expected prefix. Its
 * ErrorHandlingClient keeps the loading overlay over a failed page and shows a noConnection view,
 * and a tap on that view reloads the page. A failed request that is not for the main frame leaves
 * the finished page shown.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsWebViewTest extends AppTestSupport {

    private static SettingsWebView open(Intent intent) {
        return Robolectric.buildActivity(SettingsWebView.class, intent).setup().get();
    }

    @Test
    public void eachMenuPageLoadsItsUrlUnderItsTitle() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // items and pages are parallel arrays: pages[i] holds the title and URL prefix expected
        // for items[i].
        int[] items = {R.id.action_privacy_policy, R.id.action_terms, R.id.action_whats_new};
        String[][] pages = {
                {"Privacy Policy", "https://www.publisher.example/privacy-policy.html?t="},
                {"Terms of Service", "https://www.mobilesite.example/tou.html?t="},
                {"What's New", "file:///android_asset/whats_new.html?t="}};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            SettingsWebView page = open(shadowOf(home).getNextStartedActivity());
            assertEquals(pages[i][0], page.getTitle().toString());
            // startsWith is used because each URL ends in a t= parameter whose value the test does
            // not fix.
            assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(pages[i][1]));
        }
        RuntimeEnvironment.getApplication().getAssets().open("whats_new.html").close();
    }

    @Test
    public void failedLoadShowsNoConnectionAndATapReloads() {
        SettingsWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SettingsWebView.class)
                .putExtra("type", "terms-of-service"));
        String url = shadowOf(page.webView).getLastLoadedUrl();
        SettingsWebView.ErrorHandlingClient client = (SettingsWebView.ErrorHandlingClient) shadowOf(page.webView).getWebViewClient();
        View overlay = page.findViewById(R.id.progressBarContainer);
        View noConnection = page.findViewById(R.id.noConnection);

        // The error arrives before onPageFinished, and the overlay must stay up after the finish.
        client.onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(page.webView, url);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        // While noConnection is shown, the spinner inside the overlay is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());

        // The tap reloads exactly once, swaps noConnection back to the spinner, and the next
        // finish drops the overlay.
        noConnection.performClick();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
        client.onPageFinished(page.webView, url);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aFailedImageLeavesTheLoadedPageShown() {
        SettingsWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SettingsWebView.class));
        // The proxy answers false for every method, so isForMainFrame reports a subresource such
        // as an image.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The error argument is null; only the request is needed to tell this subresource failure
        // from a page failure.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, image, null);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.progressBarContainer).getVisibility());
    }
}
