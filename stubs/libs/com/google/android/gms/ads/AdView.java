/*
 * Stand-in for Google Mobile Ads' banner view (play-services-ads), which is not rebuilt: it takes
 * its unit id and size and, asked to load, shows an empty banner of that size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * An unset size or unit id passes here; the library's loadAd throws.
     */
    public void loadAd(AdRequest request) {
        if (adSize != null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    adSize.getHeight(), getResources().getDisplayMetrics());
            setMinimumHeight(height);
        }
        setVisibility(View.VISIBLE);
    }
}
