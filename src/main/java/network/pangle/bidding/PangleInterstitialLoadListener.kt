package network.pangle.bidding

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import mapping.mapErrorCode
import java.lang.ref.WeakReference

/**
 * SDK-level listener for hb interstitial ad load. Uses [AdViewHost]
 * for interstitial interactions and holds the adapter through a WeakReference.
 */
internal class PangleInterstitialHbListener(
    private val interstitialRef: WeakReference<PangleInterstitialAdapter>,
) : PAGInterstitialAdLoadListener {

    override fun onAdLoaded(interstitialAd: PAGInterstitialAd?) {
        // If the adapter has already been collected, the load result is dropped and no callback
        // fires.
        val parent = interstitialRef.get() ?: return
        // Attached before the ad is stored and onAdLoaded fires; AdViewHost gets only a weak
        // reference to the callback set at load time.
        interstitialAd?.setAdInteractionCallback(AdViewHost(WeakReference(parent.cb)))
        parent.pangleInterstitial = interstitialAd
        parent.cb?.onAdLoaded()
    }

    override fun onError(code: Int, message: String) {
        val parent = interstitialRef.get() ?: return
        parent.cb?.onAdFailed(mapErrorCode(code, message))
    }
}
