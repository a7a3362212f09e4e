package app.ads.unity

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class RewardedShowListener(private val adapter: RewardedAdapter) : IUnityAdsShowListener {

    override fun onUnityAdsShowClick(placementId: String?) {
        adapter.callback?.g()
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // Only the COMPLETED state calls e(); every completion state, skipped included, then calls
        // j().
        if (state === UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            adapter.callback?.e()
        }
        adapter.callback?.j()
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        adapter.callback?.let { it.a(adapter.errorMapper.value.toShowError(error.name, message)) }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        adapter.callback?.i()
    }
}
