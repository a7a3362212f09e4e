package aps

import adapter.AdLoadListener
import ads.bidding.BannerAdapter
import adapter.LoadOptions

import preload.PreloadingAdapter

import model.AdapterData
import model.BannerSize
import model.StandardBannerSize

import android.app.Activity
import android.view.View

import apsconfig.ApsPlacement
import apscore.ApsSdk

import callback.FailureCallback
import callback.ReadyCallback

import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize

import parsing.PlacementParser

import java.lang.ref.WeakReference

/**
 * enabled defaults to false when the factory omits it.
 */
class ApsBannerAdapter(placements: Map<String, Any?>, @JvmField val enabled: Boolean = false) : BannerAdapter,
    PreloadingAdapter {
    /**
     * Placements are parsed only on first access. Callers cast the result to ApsPlacement, which
     * throws if the parser produced anything else.
     */
    @JvmField
    val config: Lazy<Any?> = lazy(PlacementParser(7, placements))

    /**
     * Returns no view.
     */
    override fun show(): View? {
        return null
    }

    override fun release() {
    }

    override fun isEnabled(): Boolean {
        return this.enabled
    }

    override fun initialize(activity: Activity, data: AdapterData, ready: ReadyCallback?, failure: FailureCallback?) {
        ApsSdk.initialize((this.config.value as ApsPlacement).appKey, activity, false, ready, failure)
    }

    /**
     * Returns the same fixed size whatever the activity.
     */
    override fun getBannerSize(activity: Activity): BannerSize {
        return StandardBannerSize
    }

    fun getBannerMaxSize(activity: Activity): BannerSize {
        return StandardBannerSize
    }

    /**
     * The listener is wrapped weakly, so a pending request does not keep it alive. The outcome
     * arrives through ApsBannerCallback, not through this call's return.
     */
    override suspend fun load(activity: Activity?, listener: AdLoadListener?, options: LoadOptions?) {
        val slotUuid = (this.config.value as ApsPlacement).slotUuid
        val callback = ApsBannerCallback(WeakReference(listener))
        val request: DTBAdRequest = ApsAdRequest(
            slotUuid, ApsAdFormat.BANNER,
            ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
        )
        // Only the single 320x50 slot size is requested.
        request.setSizes(DTBAdSize(320, 50, slotUuid))
        request.loadAd(callback)
    }
}
