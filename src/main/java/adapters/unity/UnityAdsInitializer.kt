/*
 * Starts the Unity Ads SDK for a placement's app ID. An SDK that is already running is reported as
 * Initialized at once. Otherwise the consent updater goes to onPrivacy before UnityAds.initialize,
 * and onResolution is handed to a UnityInitListener.
 */
package adapters.unity

import callback.ImageCallback
import ads.bidding.Initialized
import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements
import com.unity3d.ads.UnityAds
import android.app.Activity

object UnityAdsInitializer {

    fun initialize(
        activity: Activity,
        placementData: UnityPlacements,
        onResolution: ImageCallback,
        onPrivacy: ImageCallback,
        useTestMode: Boolean = false
    ) {
        if (UnityAds.isInitialized()) {
            onResolution.invoke(Initialized)
            return
        }
        onPrivacy.invoke(UnityConsentUpdater)
        // Passes the application context rather than the activity. Test mode stays off unless the
        // caller asks for it.
        UnityAds.initialize(
            activity.applicationContext,
            placementData.appId,
            useTestMode,
            UnityInitListener(onResolution)
        )
    }

    // Read when this object is first loaded; UnityInitListener sets it once the SDK has started
    var isInitialized = UnityAds.isInitialized()
}
