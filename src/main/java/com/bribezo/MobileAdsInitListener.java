/*
 * Callback for the Mobile Ads initialization call; it takes the initialization status and does
 * nothing with it.
 */
package com.bribezo;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener
{
    @Override
    public final void onInitializationComplete(InitializationStatus status){

    }
}
