/*
 * Stand-in for Google Mobile Ads' banner size (play-services-ads): an adaptive banner is the given
 * width in dp and a tenth of it high, at least 50 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, width / 10));
    }

    public int getHeight() {
        return height;
    }
}
