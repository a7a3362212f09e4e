// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: an
// interstitial load's outcome.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
