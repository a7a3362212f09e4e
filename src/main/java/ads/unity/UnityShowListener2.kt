package ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import ads.errors.AdEvent
import java.lang.ref.WeakReference

class UnityShowListener2(
    val adRef: WeakReference<UnityRewardedAd>
) : IUnityAdsShowListener {

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // Only a completed show grants the reward; onAdClosed follows in every completion state.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            adRef.get()?.currentCallback?.onRewarded()
        }
        adRef.get()?.currentCallback?.onAdClosed()
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        adRef.get()?.currentCallback?.onShowFailed(
            AdEvent(
                when(error.name) {
                    "INVALID_ARGUMENT" -> 3
                    "NOT_READY" -> 1
                    else -> 4
                },
                message
            )
        )
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        adRef.get()?.currentCallback?.let {
            // Show start is reported as both started and displayed, in that order.
            it.onAdStarted()
            it.onAdDisplayed()
        }
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        adRef.get()?.currentCallback?.onAdClicked()
    }
}
