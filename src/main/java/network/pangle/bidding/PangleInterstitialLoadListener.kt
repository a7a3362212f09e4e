package network.pangle.bidding

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import adview.AdListenerBridge
import mapping.mapErrorCode
import java.lang.ref.WeakReference

/**
 * SDK-level listener for hb interstitial ad load. Uses [adview.AdListenerBridge]
 * for interstitial interactions and holds the adapter through a WeakReference.
 */
internal class PangleInterstitialHbListener(
    private val interstitialRef: WeakReference<PangleInterstitialAdapter>,
) : PAGInterstitialAdLoadListener {

    override fun onAdLoaded(interstitialAd: PAGInterstitialAd?) {
        // If the adapter has already been collected, the load result is dropped and no callback
        // fires.
        val parent = interstitialRef.get() ?: return
        // Attached before the ad is stored and onLoaded fires; AdListenerBridge gets only a weak
        // reference to the callback set at load time.
        interstitialAd?.setAdInteractionCallback(AdListenerBridge(2, WeakReference(parent.cb)))
        parent.pangleInterstitial = interstitialAd
        parent.cb?.onLoaded()
    }

    override fun onError(code: Int, message: String) {
        val parent = interstitialRef.get() ?: return
        parent.cb?.onLoadFailed(mapErrorCode(code, message))
    }
}
