package vungle

import ads.bidding.AdCallback
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

// Forwards Vungle ad events to a weakly held callback
class WeakRewardedAdListener(
    val index: Int,
    val callbackRef: WeakReference<AdCallback?>,
) : RewardedAdListener {

    /**
     * The callback is held weakly; once it has been collected, every event here is dropped.
     */
    override fun onAdLoaded(ad: BaseAd) {
        callbackRef.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(ad: BaseAd, e: VungleError) {
        callbackRef.get()?.onLoadFailed(VungleErrorMapper.toLoadError(e))
    }

    override fun onAdImpression(ad: BaseAd) {
        val cb = callbackRef.get()
        when (index) {
            // Index 0 reports both onImpression and onImpressionTracked. Every other index reports
            // only onImpression.
            0 -> { cb?.onImpression(); cb?.onImpressionTracked() }
            else -> cb?.onImpression()
        }
    }

    override fun onAdEnd(ad: BaseAd) {
        callbackRef.get()?.onEnded()
    }

    override fun onAdClicked(ad: BaseAd) {
        callbackRef.get()?.onClicked()
    }

    override fun onAdRewarded(ad: BaseAd) {
        callbackRef.get()?.onRewarded()
    }

    override fun onAdFailedToPlay(ad: BaseAd, e: VungleError) {
        callbackRef.get()?.onPlayFailed(VungleErrorMapper.toPlayError(e))
    }

    // No-ops
    override fun onAdStart(ad: BaseAd) {}
    override fun onAdLeftApplication(ad: BaseAd) {}
}
