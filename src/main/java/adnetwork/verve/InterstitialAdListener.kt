/*
 * Each HyBid interstitial event maps to exactly one AdCallback call. If the mediation's callback
 * has already been collected, get() returns null and the event is dropped silently.
 */
package adnetwork.verve

import ads.bidding.AdCallback
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd
import java.lang.ref.WeakReference

/** Reports a Verve interstitial's SDK events to the mediation's callback, which it holds weakly. */
internal class InterstitialAdListener(private val callback: WeakReference<AdCallback>) : HyBidInterstitialAd.Listener {
    override fun onInterstitialLoaded() {
        callback.get()?.onLoaded()
    }

    override fun onInterstitialLoadFailed(error: Throwable?) {
        // Any failure, including a null Throwable, reaches the mediation through
        // VerveAdapterUtils.noFillError.
        callback.get()?.onLoadFailed(VerveAdapterUtils.noFillError(error))
    }

    override fun onInterstitialImpression() {
        callback.get()?.onImpression()
    }

    override fun onInterstitialClick() {
        callback.get()?.onClicked()
    }

    override fun onInterstitialDismissed() {
        // Dismissal is the only event mapped to onClosed.
        callback.get()?.onClosed()
    }
}
