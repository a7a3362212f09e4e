/*
 * Routes the result of a Pangle rewarded-interstitial load to PangleRewardedInterstitialAdapter.
 * It holds the adapter weakly, so the result is dropped after that adapter is collected.
 */
package pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener

import mapping.mapErrorCode

import java.lang.ref.WeakReference

internal class PangleRewardedInterstitialLoadListener(
    private val adapterRef: WeakReference<PangleRewardedInterstitialAdapter>
) : PAGInterstitialAdLoadListener {

    /**
     * The ad is stored before onLoaded, so a show requested from that callback finds it ready.
     */
    override fun onAdLoaded(ad: PAGInterstitialAd) {
        adapterRef.get()?.let { adapter ->
            adapter.rewardedInterstitialAd = ad
            adapter.callback?.onLoaded()
        }
    }

    /**
     * The Pangle code and message are converted by mapErrorCode before onLoadFailed receives them.
     */
    override fun onError(code: Int, message: String) {
        adapterRef.get()?.callback?.onLoadFailed(mapErrorCode(code, message))
    }

}
