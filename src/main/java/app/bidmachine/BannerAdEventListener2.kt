/*
 * Forwards ad lifecycle events to an AdCallback held through a WeakReference, so once that
 * callback has been collected each event is silently dropped. Load and show errors pass through
 * ErrorMapper before forwarding, and expiry is ignored.
 */
package app.bidmachine

import ads.bidding.AdCallback
import java.lang.ref.WeakReference

class BannerAdEventListener2(
    private val listenerRef: WeakReference<AdCallback>,
) : fm.b_2 {

    override fun onAdImpression(bmBannerAdObjectS: fm.h_2) {
        // An impression fires two callbacks on the same instance, onImpression before onShown.
        listenerRef.get()?.run {
            onImpression()
            onShown()
        }
    }

    override fun onAdClicked(bmBannerAdObjectS: fm.h_2) {
        listenerRef.get()?.onClicked()
    }

    override fun onAdLoaded(bmBannerAdObjectS: fm.h_2) {
        listenerRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(
        bmBannerAdObjectS: fm.h_2,
        bmAdError: To.a_2,
    ) {
        listenerRef.get()?.onLoadFailed(ErrorMapper.mapLoadError(bmAdError))
    }

    override fun onAdExpired(bmBannerAdObjectS: fm.h_2) = Unit

    override fun onAdShowFailed(
        bmBannerAdObjectS: fm.h_2,
        bmAdError: To.a_2,
    ) {
        listenerRef.get()?.onShowFailed(
            ErrorMapper.mapShowError(bmAdError)
        )
    }
}
