// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: what a
// shown interstitial reports.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
