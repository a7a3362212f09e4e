// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher): a rewarded ad also reports its video
// and the reward.
package com.moloco.sdk.publisher

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onUserRewarded(molocoAd: MolocoAd)

    fun onRewardedVideoStarted(molocoAd: MolocoAd)

    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
}
