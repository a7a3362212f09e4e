/*
 * Receives the result of an Ad Manager interstitial load and hands the ad to its owner, chosen by
 * kind: 0 means a GameWallAd, anything else an AdxInterstitialAdapter. In both branches the ad
 * gets show and paid-event callbacks before it is stored. onLoaded reaches the listener even when
 * the owner has been collected and the ad is dropped.
 */
package adapter.adx

import admob.common.AdmobUtils
import ads.admob.toAdRequestError
import ads.admob.toShowError
import ads.bidding.AdCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.lang.ref.WeakReference

internal class InterstitialLoadCallback(
    private val ownerRef: WeakReference<Any>,
    private val listenerRef: WeakReference<AdCallback>,
    private val kind: Int,
) : AdManagerInterstitialAdLoadCallback() {

    @Suppress("UNCHECKED_CAST")
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // The branches differ only in where show events go: to the game wall's current listener,
        // read at event time, or to the callback given to this load.
        when (kind) {
            0 -> {
                // An owner whose type doesn't match kind throws ClassCastException at the cast
                // below.
                ownerRef.get()?.let { owner ->
                    owner as GameWallAd
                    ad.fullScreenContentCallback = ShowEvents { (ownerRef.get() as GameWallAd?)?.listener }
                    // Paid events always go to this load's callback, even in the game wall branch.
                    ad.onPaidEventListener = OnPaidEventListener { listenerRef.get()?.onMetadata(AdmobUtils.revenueData(it, ad.responseInfo)) }
                    owner.interstitialAd = ad
                }
                listenerRef.get()?.onLoaded()
            }
            else -> {
                ownerRef.get()?.let { owner ->
                    owner as AdxInterstitialAdapter
                    ad.fullScreenContentCallback = ShowEvents { listenerRef.get() }
                    ad.onPaidEventListener = OnPaidEventListener { listenerRef.get()?.onMetadata(AdmobUtils.revenueData(it, ad.responseInfo)) }
                    owner.interstitialAd = ad
                }
                listenerRef.get()?.onLoaded()
            }
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Load failures go straight to the listener; the owner is left unchanged.
        listenerRef.get()?.onError(error.toAdRequestError(true))
    }

    /**
     * The shown ad's events (impression, click, show failure, close), handed to the game wall's
     * current listener or to the callback itself; a listener that is gone drops them.
     */
    private class ShowEvents(private val listener: () -> AdCallback?) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() { listener()?.onClosed() }
        override fun onAdFailedToShowFullScreenContent(adError: AdError) { listener()?.onShowFailed(adError.toShowError()) }
        override fun onAdImpression() { listener()?.onImpression() }
        override fun onAdClicked() { listener()?.onClicked() }
    }
}
