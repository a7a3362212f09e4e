/*
 * Relays Moloco rewarded show events to an AdCallback through a WeakReference: success yields
 * onShown then onImpression, failure a mapped onShowFailed, a reward onRewarded, and clicks and
 * hiding onClicked and onClosed.
 */
package app.ads.moloco

import ads.bidding.AdCallback
import ads.sdk.ErrorMapper
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import java.lang.ref.WeakReference

class RewardedShowListener(callback: AdCallback?) : RewardedInterstitialAdShowListener {

    /**
     * A null callback, or one already collected, turns every event into a no-op.
     */
    private val callbackHolder = lazy { WeakReference(callback) }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.run {
            onShown()
            onImpression()
        }
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        callbackHolder.value.get()?.onShowFailed(ErrorMapper.mapShowError(molocoAdError))
    }

    override fun onUserRewarded(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.onRewarded()
    }

    /**
     * Video start and completion are ignored; only onUserRewarded grants the reward.
     */
    override fun onRewardedVideoStarted(molocoAd: MolocoAd) = Unit

    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) = Unit

    override fun onAdClicked(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.onClicked()

    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.onClosed()
    }
}
