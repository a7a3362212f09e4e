package adapter.adx

import admob.common.AdErrorMapper
import ad.factories.FullScreenCallback
import ads.bidding.AdCallback
import admob.adapter.CallbackRelay
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.lang.ref.WeakReference

/**
 * kind selects the owner type: 0 means GameWallAd, and any other value means
 * AdxInterstitialAdapter. A mismatched owner throws ClassCastException at the cast.
 */
internal class InterstitialLoadCallback(
    private val ownerRef: WeakReference<Any>,
    private val listenerRef: WeakReference<AdCallback>,
    private val kind: Int,
) : AdManagerInterstitialAdLoadCallback() {

    @Suppress("UNCHECKED_CAST")
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        when (kind) {
            0 -> {
                // If the owner has been collected the ad is not stored, but onLoaded is still
                // reported while the callback is alive.
                ownerRef.get()?.let { owner ->
                    owner as GameWallAd
                    ad.fullScreenContentCallback = FullScreenCallback(
                        viewRef = ownerRef as WeakReference<GameWallAd>,
                        kind = FullScreenCallback.Kind.INTERSTITIAL_GAME_WALL,
                    )
                    ad.onPaidEventListener = CallbackRelay(this, ad)
                    owner.interstitialAd = ad
                }
                listenerRef.get()?.onLoaded()
            }
            else -> {
                ownerRef.get()?.let { owner ->
                    owner as AdxInterstitialAdapter
                    ad.fullScreenContentCallback = FullScreenCallback(
                        viewRef = listenerRef as WeakReference<AdxInterstitialAdapter>,
                        kind = FullScreenCallback.Kind.INTERSTITIAL_ENHANCED,
                    )
                    ad.onPaidEventListener = CallbackRelay(this, ad)
                    owner.interstitialAd = ad
                }
                listenerRef.get()?.onLoaded()
            }
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Load errors reach the callback whether or not the owner still exists.
        listenerRef.get()?.onError(AdErrorMapper.map(error, true))
    }
}
