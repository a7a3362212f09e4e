/*
 * Relays Unity SDK show events for an interstitial to the owning adapter's callback. A start
 * becomes onShown, a click becomes onClicked and a failure becomes onShowFailed.
 */
package app.ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class InterstitialShowListener(private val adapter: InterstitialAdapter) : IUnityAdsShowListener {

    override fun onUnityAdsShowClick(placementId: String?) {
        adapter.callback?.onClicked()
    }

    /**
     * Every completion state, skipped included, ends in onClosed, and no reward is reported for
     * interstitials.
     */
    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        adapter.callback?.onClosed()
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        adapter.callback?.let { it.onShowFailed(adapter.errorMapper.value.toShowError(error.name, message)) }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        adapter.callback?.onShown()
    }
}
