/*
 * Relays each Vungle rewarded-ad event to an AdCallback reached through a WeakReference. If the
 * callback has been collected, every event is dropped without error. Load and play errors are
 * first converted by VungleErrorMapper.
 */
package vungle

import ads.bidding.AdCallback
import androidx.fragment.app.f0_2
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

// Forwards Vungle ad events to a weakly held callback
class WeakRewardedAdListener(
    val index: Int,
    val callbackRef: WeakReference<AdCallback?>,
) : RewardedAdListener {

    override fun onAdLoaded(ad: BaseAd) {
        callbackRef.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(ad: BaseAd, e: VungleError) {
        callbackRef.get()?.onLoadFailed(VungleErrorMapper.mapLoadError(e))
    }

    override fun onAdImpression(ad: BaseAd) {
        val cb = callbackRef.get()
        // The index fixes the impression behaviour for the listener's lifetime.
        when (index) {
            // Index 0 reports the ad shown and its impression. Every other index reports only the
            // impression.
            0 -> { cb?.onShown(); cb?.onImpression() }
            else -> cb?.onImpression()
        }
    }

    override fun onAdEnd(ad: BaseAd) {
        callbackRef.get()?.onClosed()
    }

    override fun onAdClicked(ad: BaseAd) {
        callbackRef.get()?.onClicked()
    }

    override fun onAdRewarded(ad: BaseAd) {
        callbackRef.get()?.onRewarded()
    }

    override fun onAdFailedToPlay(ad: BaseAd, e: VungleError) {
        // The mapped show error supplies the reason and message passed to f0_2.v together with the
        // callback.
        callbackRef.get()?.let { cb -> VungleErrorMapper.mapShowError(e).let { f0_2.v(it.reason, it.message, cb) } }
    }

    // No-ops
    override fun onAdStart(ad: BaseAd) {}
    /**
     * Start and leave-application events reach no callback.
     */
    override fun onAdLeftApplication(ad: BaseAd) {}
}
