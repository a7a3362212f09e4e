/*
 * Passes Unity load results to the current callback of an interstitial ad that is held only
 * weakly. Once the ad is collected, or while it has no callback, these events are dropped.
 */
package ads.unity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import adapters.unity.UnityErrorMapper
import java.lang.ref.WeakReference

/**
 * Listen for loading of the ads and do the necessary mapping.
 */
class UnityLoadListener(private val ownerRef: WeakReference<UnityInterstitialAd>) : IUnityAdsLoadListener {

    override fun onUnityAdsAdLoaded(placementId: String?) {
        ownerRef.get()?.currentCallback?.onLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String,
        error: UnityAds.UnityAdsLoadError,
        message: String
    ) {
        val callback = ownerRef.get()?.currentCallback
        
        // The SDK error's enum name and its message are converted into the app's error type.
        val mappedError = UnityErrorMapper.toAdError(error.name, message)

        callback?.onLoadFailed(mappedError)
    }
}
