// Stand-in for the Moloco SDK's RewardedInterstitialAd (com.moloco.sdk.publisher), which no registry
// serves: loads at once from a won bid's markup, shows a plain full-screen colour over the resumed
// activity, reports shown, the reward when it plays to its end, then hidden (a tap ends it early,
// without reward).
package com.moloco.sdk.publisher

import android.graphics.Color
import standin.AdScreen

class RewardedInterstitialAd internal constructor(private val ad: MolocoAd) : AdLoad by MarkupLoad(ad) {
    private var destroyed = false

    fun show(listener: RewardedInterstitialAdShowListener?) {
        val activity = Moloco.resumed
        if (!isLoaded || destroyed || activity == null) {
            listener?.onAdShowFailed(MolocoAdError(MolocoAdError.AD_SHOW_ERROR_NOT_LOADED, "Ad is not loaded"))
            return
        }
        destroyed = true
        AdScreen.show(activity, Color.rgb(230, 57, 70)) { completed ->
            if (completed) {
                listener?.onRewardedVideoCompleted(ad)
                listener?.onUserRewarded(ad)
            }
            listener?.onAdHidden(ad)
        }
        listener?.onAdShowSuccess(ad)
        listener?.onRewardedVideoStarted(ad)
    }

    fun destroy() {
        destroyed = true
    }
}
