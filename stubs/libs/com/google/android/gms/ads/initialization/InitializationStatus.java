/*
 * Stand-in for Google Mobile Ads' initialisation status (play-services-ads): carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
