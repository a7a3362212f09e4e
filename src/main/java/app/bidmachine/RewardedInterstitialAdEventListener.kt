/*
 * Forwards ad events to a weakly held AdCallback and derives the reward from the close event
 * instead of a separate reward event. Errors go through ErrorMapper, impressions report
 * onImpression then onShown, and nothing arrives once the callback is collected.
 */
package app.bidmachine

import ads.bidding.AdCallback
import java.lang.ref.WeakReference

class RewardedInterstitialAdEventListener(
    private val listenerRef: WeakReference<AdCallback>,
) : xm.c_2 {

    override fun onAdLoaded(ad: xm.a_2) {
        listenerRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(ad: xm.a_2, e: To.a_2) {
        listenerRef.get()?.onLoadFailed(ErrorMapper.mapLoadError(e))
    }

    override fun onAdShowFailed(ad: xm.a_2, e: To.a_2) {
        listenerRef.get()?.onShowFailed(ErrorMapper.mapShowError(e))
    }

    override fun onAdImpression(ad: xm.a_2) {
        listenerRef.get()?.run {
            onImpression()
            onShown()
        }
    }

    override fun onAdClicked(ad: xm.a_2) {
        listenerRef.get()?.onClicked()
    }

    override fun onAdClosed(iAd: xm.a_2, finished: Boolean) {
        // A finished view reports a reward first; every close then reports the close.
        listenerRef.get()?.run {
            if (finished) onRewarded()
            onClosed()
        }
    }

    /**
     * An expired ad triggers no callback, so the AdCallback is not told of expiry.
     */
    override fun onAdExpired(ad: xm.a_2) = Unit
}
