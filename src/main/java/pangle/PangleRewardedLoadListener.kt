/*
 * Routes the outcome of a Pangle rewarded load to PangleRewardedAdapter through a weak reference,
 * so a collected adapter causes the result to be ignored.
 */
package pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener

import mapping.mapErrorCode

import java.lang.ref.WeakReference

internal class PangleRewardedLoadListener(
    private val adapterRef: WeakReference<PangleRewardedAdapter>
) : PAGRewardedAdLoadListener {

    /**
     * Storing the ad before onLoaded lets a show triggered from that callback find it.
     */
    override fun onAdLoaded(ad: PAGRewardedAd) {
        adapterRef.get()?.let { adapter ->
            adapter.rewardedAd = ad
            adapter.callback?.onLoaded()
        }
    }

    /**
     * The Pangle error is converted by mapErrorCode before reaching onLoadFailed.
     */
    override fun onError(code: Int, message: String) {
        adapterRef.get()?.callback?.onLoadFailed(mapErrorCode(code, message))
    }

}
