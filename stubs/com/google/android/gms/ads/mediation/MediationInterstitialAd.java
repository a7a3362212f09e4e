// Part of the stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no
// registry here serves: a mediated interstitial as the SDK shows it.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
