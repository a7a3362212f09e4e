// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: what a
// shown rewarded ad reports.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
