package vungle

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.mobvista.RewardAdListener
import android.app.Activity
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.NativeAd
import java.lang.ref.WeakReference

/**
 * The Vungle native ad (VungleAdFactory kind 3): starts the SDK and loads the placement's native ad,
 * reporting the load; the loaded ad stays in [nativeAd]. The adapter registry holds no native ads,
 * so the kind is not registered.
 */
class VungleNativeAdapter(placements: Map<*, *>) : AdLoader {
    private val placementData = VunglePlacementData.fromMap(placements)
    var nativeAd: NativeAd? = null
        private set

    override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) =
        VungleSdkHelper.initialize(activity, placementData, resultCallback, deferredCallback)

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        nativeAd = NativeAd(activity.applicationContext, placementData.placement).apply {
            adListener = RewardAdListener(6, WeakReference(callback))
            load()
        }
    }

    override fun destroy() {
        nativeAd?.adListener = null
        nativeAd = null
    }
}
