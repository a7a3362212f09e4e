/*
 * Forwards ad events to a weakly held AdCallback, converting load and show errors with
 * ErrorMapper; once the callback is collected, events go nowhere. Impressions report onImpression
 * then onShown, and expiry is ignored.
 */
package app.bidmachine

import ads.bidding.AdCallback
import java.lang.ref.WeakReference

class InterstitialAdEventListener2(
    private val listenerRef: WeakReference<AdCallback>,
) : xm.c_2 {
    override fun onAdLoaded(ad: xm.a_2) {
        listenerRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(ad: xm.a_2, err: To.a_2) {
        listenerRef.get()?.onLoadFailed(ErrorMapper.mapLoadError(err))
    }

    override fun onAdShowFailed(ad: xm.a_2, err: To.a_2) {
        listenerRef.get()?.onShowFailed(ErrorMapper.mapShowError(err))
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

    /**
     * finished is ignored: every close reports only onClosed, never a reward.
     */
    override fun onAdClosed(iAd: xm.a_2, finished: Boolean) {
        listenerRef.get()?.onClosed()
    }

    override fun onAdExpired(ad: xm.a_2) = Unit
}
