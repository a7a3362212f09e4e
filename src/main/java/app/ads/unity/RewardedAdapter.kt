package app.ads.unity

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.error.AdError2
import ads.error.AdErrorCode
import adapters.unity.UnityAdsInitializer
import amazon.bidding.PlacementSupplier
import android.app.Activity
import app.auth.ServiceFactory
import com.unity3d.ads.UnityAds

internal class RewardedAdapter(params: Map<String, Any?>) : AdLoader{

    var callback: AdCallback? = null
    private val placements = lazy { PlacementSupplier(12,params).get() }
    val errorMapper = lazy { ServiceFactory(8)() }

    /**
     * Nullable so destroy can release them; afterwards UnityAds receives null listeners.
     */
    private var showListener: RewardedShowListener? = RewardedShowListener(this)
    private var loadListener: RewardedLoadListener? = RewardedLoadListener(this)

    override fun load(context: Activity,legislationData: LegislationData,  resultCallback: AdResultCallback, deferredCallback: DeferredCallback) {
        // Leaves the final argument at the initializer's default, where the other adapters pass
        // false.
        UnityAdsInitializer.initialize(context,placements.value,resultCallback,deferredCallback)
    }

    override fun destroy() {
        loadListener = null
        showListener = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Stored before the initializer check so listener events from this load reach this
        // callback.
        this.callback = callback

        if (UnityAdsInitializer.isInitialized) {
            UnityAds.load(placements.value.placement, loadListener)
        } else {
            callback.d(AdError2(AdErrorCode.SDK_NOT_INITIALIZED, "Sdk initialization failed"))
        }
    }

    override fun show(activity: Activity) {
        // Runs before UnityAds.show, ahead of any show listener event.
        callback?.h()
        UnityAds.show(activity, placements.value.placement, showListener)
    }
}
