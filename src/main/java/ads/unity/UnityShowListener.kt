/*
 * Passes Unity show events for an interstitial ad to that ad's current callback. The ad is reached
 * through a weak reference, so events for a collected ad are dropped.
 */
package ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import androidx.fragment.app.f0_2

class UnityShowListener(private val ownerRef: java.lang.ref.WeakReference<UnityInterstitialAd>) : IUnityAdsShowListener {

    override fun onUnityAdsShowFailure(
        placementId: String,
        error: UnityAds.UnityAdsShowError,
        message: String
    ) {
        val callback = ownerRef.get()?.currentCallback
        // Map Unity's error enums to our AdEvent status codes
        val statusCode = when(error.name) {
            "NOT_READY" -> 1
            "INVALID_ARGUMENT" -> 3
            else -> 4
        }
        // For example, NOT_READY reports status 1 with Unity's message, and any error name other
        // than NOT_READY or INVALID_ARGUMENT reports 4.
        callback?.let { f0_2.v(statusCode, message, it) }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        // A show start is reported as both shown and impression, in that order.
        val callback = ownerRef.get()?.currentCallback
        callback?.onShown()
        callback?.onImpression()
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        ownerRef.get()?.currentCallback?.onClicked()
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // The completion state is not read, so every completion ends in onClosed.
        ownerRef.get()?.currentCallback?.onClosed()
    }
}
