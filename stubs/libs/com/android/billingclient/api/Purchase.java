/*
 * Stand-in for Google Play Billing's purchase (see BillingClient): only a paid answer makes one.
 */
package com.android.billingclient.api;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase() {
    }

    /**
     * Always PURCHASED here; the library's can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
