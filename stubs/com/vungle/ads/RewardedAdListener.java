// Part of the Vungle SDK stand-in (com.vungle.ads): what a rewarded ad reports, the reward included.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd ad);
}
