// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): told the outcome of an Ad Manager interstitial's load.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
