/*
 * Checks WebBrowser as reached through MainActivity.openInBrowser. The intent that helper starts
 * is used to build the browser, and then its web view, progress bar and menu are driven directly
 * through Robolectric shadows. A second test builds the browser with no intent and checks that its
 * open-in-browser item starts nothing.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebBrowserTest extends AppTestSupport {

    @Test
    public void loadsThePageWithProgressAndHandsItToTheSystemBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is given the application as its context, so the started intent is read from
        // the application's shadow, not from an activity's.
        MainActivity.openInBrowser(app, "https://shop.example/phone");
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("https://shop.example/phone", shadowOf(browser.webView).getLastLoadedUrl());

        // Calling the registered chrome client directly feeds progress the way loading would; at
        // 40 the title shows the loading string and the bar shows 40.
        shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 40);
        assertEquals(app.getString(R.string.loading), browser.getTitle().toString());
        assertEquals(40, browser.progressBar.getProgress());
        // At 100 the bar is expected to hide.
        shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 100);
        assertEquals(View.GONE, browser.progressBar.getVisibility());

        shadowOf(browser).clickMenuItem(R.id.action_openBrowser);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/phone", view.getDataString());
        // Handing the page to the system browser also finishes this activity.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withNothingLoadedOpenInBrowserDoesNotCrash() {
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class).setup().get();
        shadowOf(browser).clickMenuItem(R.id.action_openBrowser);
        // With no url loaded, no intent is started at all.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
