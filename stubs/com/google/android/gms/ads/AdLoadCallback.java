// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): told the outcome of a full-screen ad's load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
