// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): the ad formats a bid signal is made for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
    NATIVE,
    APP_OPEN_AD
}
