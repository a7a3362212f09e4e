// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a rewarded
// ad load's outcome.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);

    void onError(int code, String message);
}
