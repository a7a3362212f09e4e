// Part of the TaurusX SDK stand-in (com.taurusx.tax): what an interstitial reports.
package com.taurusx.tax.api;

public interface OnTaurusXInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShown();

    void onAdShowFailed(TaurusXAdError error);

    void onAdClicked();

    void onAdClosed();
}
