package network.pangle.bidding

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import ads.mobvista.RewardAdListener
import mapping.mapErrorCode
import java.lang.ref.WeakReference

/**
 * SDK-level listener for hb rewarded ad load. Uses [ads.mobvista.RewardAdListener]
 * for rewarded interactions and holds the adapter through a WeakReference.
 */
internal class PangleRewardedHbListener(
    private val rewardedRef: WeakReference<PangleRewardedAdapter>,
) : PAGRewardedAdLoadListener {

    override fun onAdLoaded(rewardedAd: PAGRewardedAd?) {
        // If the adapter has already been collected, the load result is dropped and no callback
        // fires.
        val parent = rewardedRef.get() ?: return
        // Attached before the ad is stored and onLoaded fires; the listener gets only a weak
        // reference to the callback set at load time.
        rewardedAd?.setAdInteractionCallback(RewardAdListener(3, WeakReference(parent.cb)))
        parent.pangleRewarded = rewardedAd
        parent.cb?.onLoaded()
    }

    override fun onError(code: Int, message: String) {
        val parent = rewardedRef.get() ?: return
        parent.cb?.onLoadFailed(mapErrorCode(code, message))
    }
}
