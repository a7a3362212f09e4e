// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: what a
// shown banner reports.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
