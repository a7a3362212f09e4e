/*
 * Forwards Unity show events for a rewarded ad to its current callback, reached weakly so events
 * for a collected ad are dropped. The reward is granted only in the COMPLETED state, a close is
 * always reported, and a show start counts as both shown and an impression.
 */
package ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import androidx.fragment.app.f0_2
import java.lang.ref.WeakReference

class UnityShowListener2(
    val adRef: WeakReference<UnityRewardedAd>
) : IUnityAdsShowListener {

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // A skipped or otherwise unfinished view still closes the ad but earns no reward.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            adRef.get()?.currentCallback?.onRewarded()
        }
        adRef.get()?.currentCallback?.onClosed()
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        adRef.get()?.currentCallback?.let {
            // The error name picks the number passed with the message and callback:
            // INVALID_ARGUMENT gives 3, NOT_READY gives 1, any other name gives 4.
            f0_2.v(
                when(error.name) {
                    "INVALID_ARGUMENT" -> 3
                    "NOT_READY" -> 1
                    else -> 4
                },
                message,
                it
            )
        }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        adRef.get()?.currentCallback?.let {
            it.onShown()
            it.onImpression()
        }
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        adRef.get()?.currentCallback?.onClicked()
    }
}
