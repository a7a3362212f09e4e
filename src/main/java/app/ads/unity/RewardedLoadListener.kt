/*
 * Forwards Unity SDK load results for a rewarded video to the owning adapter's current callback.
 * The SDK error name and message become a host load error.
 */
package app.ads.unity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

internal class RewardedLoadListener(private val adapter: RewardedAdapter) : IUnityAdsLoadListener {

    override fun onUnityAdsAdLoaded(placementId: String?) {
        adapter.callback?.onLoaded()
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        adapter.callback?.let { it.onLoadFailed(adapter.errorMapper.value.toLoadError(error.name, message)) }
    }
}
