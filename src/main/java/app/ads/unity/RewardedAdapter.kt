/*
 * Loads and shows a Unity rewarded video the same way as the interstitial path. loadAd() stores
 * the host callback and requests the placement with RewardedLoadListener. show() plays the ad with
 * RewardedShowListener, which also reports the reward. Both listeners reach back here for callback
 * and errorMapper.
 */
package app.ads.unity

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.errors.AdError2
import ads.errors.AdErrorCode
import adapters.unity.UnityAdsInitializer
import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements
import android.app.Activity
import adapters.unity.UnityAdapter
import com.unity3d.ads.UnityAds

internal class RewardedAdapter(params: Map<String, Any?>) : AdLoader, AdShower {

    var callback: AdCallback? = null
    private val placements = lazy { UnityPlacements.fromMap(params) }
    val errorMapper = lazy { UnityAdapter() }

    private var showListener: RewardedShowListener? = RewardedShowListener(this)
    private var loadListener: RewardedLoadListener? = RewardedLoadListener(this)

    override fun initialize(context: Activity,legislationData: LegislationData,  resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
        // Unlike the banner and interstitial adapters, this call leaves out the last argument, so
        // the initializer's default for it applies.
        UnityAdsInitializer.initialize(context,placements.value,resultCallback,deferredCallback)
    }

    override fun destroy() {
        loadListener = null
        showListener = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        this.callback = callback

        // Without a finished initialization the request never reaches the SDK, and the failure
        // goes straight to the host callback.
        if (UnityAdsInitializer.isInitialized) {
            UnityAds.load(placements.value.placement, loadListener)
        } else {
            callback.onLoadFailed(AdError2(AdErrorCode.SDK_NOT_INITIALIZED, "Sdk initialization failed"))
        }
    }

    override fun show(activity: Activity) {
        // onShowStarted fires before the SDK call, whether or not an ad was loaded.
        callback?.onShowStarted()
        UnityAds.show(activity, placements.value.placement, showListener)
    }
}
