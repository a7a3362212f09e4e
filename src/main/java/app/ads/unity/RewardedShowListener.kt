/*
 * Relays Unity SDK show events for a rewarded video to the owning adapter's callback. For a fully
 * watched ad, onRewarded comes before onClosed.
 */
package app.ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class RewardedShowListener(private val adapter: RewardedAdapter) : IUnityAdsShowListener {

    override fun onUnityAdsShowClick(placementId: String?) {
        adapter.callback?.onClicked()
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // Only the COMPLETED state calls onRewarded(); every completion state, skipped included,
        // then calls onClosed().
        if (state === UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            adapter.callback?.onRewarded()
        }
        adapter.callback?.onClosed()
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        // This method reports the failure through onShowFailed alone and calls neither onRewarded
        // nor onClosed.
        adapter.callback?.let { it.onShowFailed(adapter.errorMapper.value.toShowError(error.name, message)) }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        adapter.callback?.onShown()
    }
}
