/*
 * Shows one page in a WebView, chosen by the "type" intent extra: privacy policy, terms of
 * service, what's new, or referral terms, with privacy policy as the default. A progress panel
 * covers the view until loading ends, and an offline panel with tap-to-reload appears when the
 * main page fails. ErrorHandlingClient shares the loadFailed flag with the activity: an error sets
 * it, which keeps onPageFinished from hiding the panel, and a tap on the offline panel clears it
 * before reloading.
 */
package com.bribezo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class is used to show contents of privacy policy
 * and terms and condition
 * Creates a web view
 * Based on the values of intent parameters shows appropriate privacy policy or terms and conditions
 * Long clicks on the web view are disabled
 */
public class SettingsWebView extends AppCompatActivity {

    /**
     * Kept as a field so the retry listener can reload it.
     */
    public WebView webView;
    /**
     * Set by showOfflineState, read by onPageFinished, and cleared by the retry tap.
     */
    public boolean loadFailed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_settings_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Used when there are no extras, no "type" key, or the lookup throws.
        String action = "privacy-policy";

        //Fetch URL and title from intent values if available
        try{
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("type")) {
                action = extras.getString("type");
            }
        }
        catch (Exception e){
            e.toString();
        }

        String pageUrl = "";
        // Matching ignores case, so "Privacy-Policy" also selects this page.
        if(action.compareToIgnoreCase("privacy-policy") == 0) {

            this.setTitle(getString(R.string.privacy_policy));
            pageUrl = "https://www.publisher.example/privacy-policy.html";
        }
        else if(action.compareToIgnoreCase("terms-of-service") == 0){
            this.setTitle(getString(R.string.terms_of_service));
            pageUrl = "https://www.mobilesite.example/tou.html";
        }
        else if (action.compareToIgnoreCase("whats-new") == 0){
            this.setTitle(getString(R.string.whats_new));
            pageUrl = "file:///android_asset/whats_new.html";
        } else if (action.compareToIgnoreCase("share-win-tnc") == 0){
            this.setTitle(getString(R.string.referral_tnc));
            pageUrl = "https://app.mobilesite.example/share-win-tnc.html";
        }
        else{
            // An unknown type leaves the title unchanged and loads a URL made only of the
            // timestamp part.
            pageUrl = "";
        }

        // Appends the current milliseconds as t, so each opening requests a different URL, such as
        // tou.html?t=<millis>; the asset page gets the suffix too.
        pageUrl = pageUrl + "?t=" + System.currentTimeMillis();
        webView = (WebView) findViewById(R.id.webView);
        // The client is installed before loadUrl so errors from the first load reach it.
        webView.setWebViewClient(new ErrorHandlingClient());
        webView.loadUrl(pageUrl);
        // Long press is turned off both by the flag and by a listener that consumes the event.
        webView.setLongClickable(false);
        SettingsWebViewLongClickBlocker clickBlocker = new SettingsWebViewLongClickBlocker();
        webView.setOnLongClickListener(clickBlocker);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final class ErrorHandlingClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a failed load this callback still runs, and the flag keeps the offline panel
            // visible.
            if(loadFailed == false){
                SettingsWebView.this.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Handle the error
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older callback form, with an integer error code; any error it reports shows the
            // offline panel.
            showOfflineState();
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only the page itself failing shows the offline view, not a failed image or other part
            if (request.isForMainFrame())
                showOfflineState();
        }

        public final void showOfflineState() {
            // Set first so the onPageFinished that follows the failure leaves the panel on screen.
            SettingsWebView.this.loadFailed = true;
            // The container stays visible, with the spinner swapped for the retry view.
            SettingsWebView.this.findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
            SettingsWebView.this.findViewById(R.id.progressBar).setVisibility(View.GONE);
            SettingsWebView.this.findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
            SettingsWebView.this.findViewById(R.id.noConnection).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Clearing the flag lets the next successful finish hide the panel;
                            // the spinner shows again while reloading.
                            getSettingsWebView().loadFailed = false;
                            getSettingsWebView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                            getSettingsWebView().findViewById(R.id.noConnection).setVisibility(View.GONE);

                            //Reload the same page
                            getSettingsWebView().webView.reload();
                        }
                    });
        }

        /**
         * Inside the anonymous click listener, this refers to the listener, so this helper returns
         * the enclosing activity.
         */
        final SettingsWebView getSettingsWebView() {
            return SettingsWebView.this;
        }

    }

}
