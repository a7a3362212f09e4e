/*
 * Forwards rewarded ad events to a weakly held AdCallback, so nothing is delivered once the
 * callback is collected. Errors pass through ErrorMapper, impressions report onImpression then
 * onShown, and expiry is ignored.
 */
package app.bidmachine

import ads.bidding.AdCallback
import java.lang.ref.WeakReference

class RewardedAdEventListener(
    private val listenerRef: WeakReference<AdCallback>,
) : xo.b_2 {
    override fun onAdLoaded(ad: xo.a_2) {
        listenerRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(ad: xo.a_2, e: To.a_2) {
        listenerRef.get()?.onLoadFailed(ErrorMapper.mapLoadError(e))
    }

    override fun onAdShowFailed(ad: xo.a_2, e: To.a_2) {
        listenerRef.get()?.onShowFailed(ErrorMapper.mapShowError(e))
    }

    override fun onAdImpression(ad: xo.a_2) {
        listenerRef.get()?.run {
            onImpression()
            onShown()
        }
    }

    override fun onAdClicked(ad: xo.a_2) {
        listenerRef.get()?.onClicked()
    }

    /**
     * The reward comes from its own SDK event, not from the close's finished flag.
     */
    override fun onAdRewarded(ad: xo.a_2) {
        listenerRef.get()?.onRewarded()
    }

    /**
     * finished is ignored; closing reports only onClosed.
     */
    override fun onAdClosed(iAd: xo.a_2, finished: Boolean) {
        listenerRef.get()?.onClosed()
    }

    override fun onAdExpired(ad: xo.a_2) = Unit
}
