// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a banner
// load's outcome.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onAdLoaded(PAGBannerAd ad);

    void onError(int code, String message);
}
