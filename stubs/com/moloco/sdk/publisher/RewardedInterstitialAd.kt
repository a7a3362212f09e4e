// Stand-in for the Moloco SDK's RewardedInterstitialAd (com.moloco.sdk.publisher), which no registry
// serves: loads at once from a won bid's markup, shows a plain full-screen colour over the resumed
// activity, reports shown, the reward when it plays to its end, then hidden (a tap ends it early,
// without reward).
package com.moloco.sdk.publisher

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class RewardedInterstitialAd internal constructor(private val ad: MolocoAd) : AdLoad by MarkupLoad(ad) {
    private var destroyed = false

    fun show(listener: RewardedInterstitialAdShowListener?) {
        val activity = Moloco.resumed
        if (!isLoaded || destroyed || activity == null) {
            listener?.onAdShowFailed(MolocoAdError(MolocoAdError.AD_SHOW_ERROR_NOT_LOADED, "Ad is not loaded"))
            return
        }
        destroyed = true
        val view = View(activity).apply { setBackgroundColor(Color.rgb(230, 57, 70)) }
        var open = true
        fun close(completed: Boolean) {
            if (!open) return
            open = false
            (view.parent as ViewGroup).removeView(view)
            if (completed) {
                listener?.onRewardedVideoCompleted(ad)
                listener?.onUserRewarded(ad)
            }
            listener?.onAdHidden(ad)
        }
        view.setOnClickListener { close(false) }
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener?.onAdShowSuccess(ad)
        listener?.onRewardedVideoStarted(ad)
        Handler(Looper.getMainLooper()).postDelayed({ close(true) }, 1000)
    }

    fun destroy() {
        destroyed = true
    }
}
