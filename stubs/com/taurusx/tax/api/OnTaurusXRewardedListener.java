// Part of the TaurusX SDK stand-in (com.taurusx.tax): what a rewarded ad reports.
package com.taurusx.tax.api;

public interface OnTaurusXRewardedListener {
    void onAdLoaded();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShown();

    void onAdShowFailed(TaurusXAdError error);

    void onAdClicked();

    void onRewarded();

    void onAdClosed();
}
