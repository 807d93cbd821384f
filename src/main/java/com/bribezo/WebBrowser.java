package com.bribezo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class shows a webview while a URL loads
 * Shows a progress bar also
 */

public class WebBrowser extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_web_browser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //Fetch the URL from intent parameters
        String browserURL = "";
        try{
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("url") == true) {
                browserURL = extras.getString("url");
            }
        }
        catch (Exception e){

        }


        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        //Creates a Web Chrome Client with callback on progress change
        webView = (WebView)findViewById(R.id.browserWebView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The title reads "loading" until progress reaches 100. Then the page title
                // replaces it.
                WebBrowser.this.setTitle(R.string.loading);
                progressBar.setProgress(progress);

                if (progress == 100) {
                    WebBrowser.this.setTitle(view.getTitle());
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        //If the user navigates from one URL to another in the webview itself, show it in the webview
        webView.setWebViewClient(new UrlLoadingClient());
        WebSettings webSetting = webView.getSettings();

        // File and content access are turned off, while JavaScript, DOM storage and cookies,
        // third-party included, are turned on.
        try {
            webSetting.setJavaScriptEnabled(true);
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAllowFileAccess(false);
            webSetting.setAllowContentAccess(false);
            // Cached pages are shown even when stale, and the network is used only when nothing is
            // cached.
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        catch(Exception e){
        }

        webView.setLongClickable(false);

        WebBrowserLongClickBlocker clickBlocker = new WebBrowserLongClickBlocker();
        webView.setOnLongClickListener(clickBlocker);

        //Load the URL if it is a web address
        if (isWebUrl(browserURL)) {
            webView.loadUrl(browserURL);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Adds the web browser menu with its open in browser item
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    /**
     * Activates when user taps on any item of the action bar
     * Tapping on OpenInBrowser launches an intent with the same URL
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_openBrowser) {
            // This uses the page currently shown, not the original extra. If nothing was loaded,
            // getUrl is null and there is nothing to open.
            if (webView.getUrl() == null) return true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
            startActivity(intent);
            finish();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the activity finishes, loads a blank page into the webview
     */
    @Override
    public final void onPause() {
        if(this.isFinishing() == true){
            // Loading a blank page stops media and scripts of the page before the activity is
            // gone.
            webView.loadUrl("about:blank");
        }
        super.onPause();
    }
}
