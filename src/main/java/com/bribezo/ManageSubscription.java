/*
 * Shows the subscription plans, sets their fonts, and runs the Play billing purchase for a monthly
 * or yearly plan. onCreate builds the layout and wires each button to subscribe with its product
 * id. It then creates the BillingClient and starts its connection; when setup finishes, the
 * details for both ids are queried into skuDetails and the progress overlay is hidden. subscribe
 * can only find a product after that query has filled the list, so a tap before then launches
 * nothing. The purchase listener reduces each billing answer to yes or no through isSubscribed,
 * saves it under LAST_SUBSCRIPTION_STATUS in the default shared preferences and shows a toast.
 */
package com.bribezo;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageSubscription extends AppCompatActivity {

    public Button monthlyButton;
    public Button yearlyButton;
    public LinearLayout buttonContainer;

    /**
     * Product ids sent in the details query; subscribe compares them with SkuDetails.getSku, so
     * they must equal the ids billing returns.
     */
    public static final String MONTHLY = "askus_monthly";
    public static final String YEARLY = "askus_yearly";

    public BillingClient billingClient;
    /**
     * Starts empty, so subscribe matches nothing before the query answers. The query's list
     * replaces it whole, and a null list leaves it as it is.
     */
    public List<SkuDetails> skuDetails = new ArrayList<>();

    /** True when the billing answer holds a bought subscription. */
    public static boolean isSubscribed(BillingResult result, List<Purchase> purchases) {
        // A non-OK code or a null list counts as not subscribed, whatever purchases came with it.
        // Otherwise one PURCHASED entry is enough, so a list holding only pending purchases gives
        // false.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the view tree depth-first: a group passes the typeface to each child, and each
     * TextView leaf gets it, buttons included since they extend TextView. Other views are left
     * alone. Each call catches its own exception, so one failing view does not stop its siblings
     * from being visited.
     */
    public static void applyTypeface(View view, Typeface typeface) {

        try {

            if (view instanceof ViewGroup) {

                ViewGroup viewGroup = (ViewGroup) view;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyTypeface(viewGroup.getChildAt(i), typeface);
                }

            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // A resource bool lets some configurations pin portrait; when it is false the activity
        // follows the device rotation.
        boolean portraitOnly = res.getBoolean(R.bool.portrait_only);

        if (portraitOnly == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_manage_subscription);
        // The progress overlay is shown until billing has told the plans.
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        monthlyButton = (Button) findViewById(R.id.subsMonthly);
        yearlyButton = (Button) findViewById(R.id.subsYearly);
        buttonContainer = (LinearLayout) findViewById(R.id.subscribeButtons);

        TextView title = (TextView) findViewById(R.id.subsTitle);
        TextView subTitle = (TextView) findViewById(R.id.subsSubTitle);

        // Medium weight goes to the buttons and title and regular to the subtitle, both read from
        // static fields on MainActivity.
        monthlyButton.setTypeface(MainActivity.mediumTypeface);
        yearlyButton.setTypeface(MainActivity.mediumTypeface);
        title.setTypeface(MainActivity.mediumTypeface);
        subTitle.setTypeface(MainActivity.regularTypeface);

        // Runs after the explicit calls above, so any of those views inside the scroll view end up
        // with the regular face.
        applyTypeface(findViewById(R.id.scrollView), MainActivity.regularTypeface);

        // Sets an elevation of 0 on the button container through the view-compat helper.
        ViewCompat.setElevation(buttonContainer, 0.0F);

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe(MONTHLY);
            }
        });

        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe(YEARLY);
            }
        });

        // The purchase's outcome is shown and kept for the subscriber-only pushes.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                boolean subscribed = isSubscribed(result, purchases);
                PreferenceManager.getDefaultSharedPreferences(ManageSubscription.this).edit()
                        .putBoolean("LAST_SUBSCRIPTION_STATUS", subscribed).apply();
                Toast.makeText(ManageSubscription.this, subscribed ? R.string.subscription_done
                        : R.string.subscription_not_done, Toast.LENGTH_LONG).show();
            }
        }).enablePendingPurchases().build();
        // The purchase listener is set on the builder before connecting. The details query is made
        // inside the setup callback so it runs on the connected client.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Both plans are asked for in one query as subscriptions. The query runs whatever
                // the setup result code is; a null list keeps the empty skuDetails, and the
                // buttons then launch nothing.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(MONTHLY, YEARLY))
                        .setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        if (list != null) {
                            skuDetails = list;
                        }
                        // Hidden on every answer, error or null list included, so the overlay does
                        // not stay up once the query returns.
                        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Starts the purchase of the plan, once billing has told it. */
    public void subscribe(String sku) {
        // Linear scan over the queried details. Each entry whose id matches launches the flow, and
        // an empty list launches none.
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as back; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
