package adapters.unity

import ads.bidding.Initialized
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

/** Hands Unity Ads' init result to the adapter's result callback: Initialized, or the failure. */
class UnityInitListener(private val onResolution: (Any?) -> Any?) : IUnityAdsInitializationListener {
    override fun onInitializationComplete() {
        UnityAdsInitializer.isInitialized = true
        onResolution(Initialized)
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        onResolution(IllegalStateException("Unity Ads initialization failed: $error $message"))
    }
}
