// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): an Ad Manager interstitial ad (see FullScreenAd).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        FullScreenAd.answer(adUnitId, new AdManagerInterstitialAd(), callback);
    }
}
