// Part of the stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no
// registry here serves: the callback a mediated native ad reports its video's end to.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback {
    void onVideoComplete();
}
