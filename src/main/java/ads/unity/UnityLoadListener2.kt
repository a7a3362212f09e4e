/*
 * Forwards Unity load results to the rewarded ad's current callback, turning Unity's error name
 * and message into the app's error type. Events are dropped when the ad has been garbage-collected
 * or has no callback.
 */
package ads.unity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import adapters.unity.UnityErrorMapper
import java.lang.ref.WeakReference

class UnityLoadListener2(
    val adRef: WeakReference<UnityRewardedAd>
) : IUnityAdsLoadListener {

    override fun onUnityAdsAdLoaded(placementId: String?) {
        adRef.get()?.currentCallback?.onLoaded()
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        adRef.get()?.currentCallback?.onLoadFailed(UnityErrorMapper.toAdError(error.name, message))
    }
}
