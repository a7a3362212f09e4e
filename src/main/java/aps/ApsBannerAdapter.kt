/*
 * Builds banner bid requests for the APS SDK from a placement map. The placement data is parsed
 * lazily, so both initialize and loadAd depend on that parse. initialize hands the parsed app key
 * to AmazonAdapter.initialize. loadAd sends a 320 by 50 request whose outcome reaches the listener
 * through ApsBannerCallback. show returns null and destroy does nothing, so this adapter produces
 * no view of its own.
 */
package aps

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.BannerSize
import ads.banner.BannerSizes

import android.app.Activity
import android.view.View

import app.amazon.AmazonAdapter
import com.ixtenix.inventory.navidad.adapters.amazon.placements.AmazonPlacementData

import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize

import java.lang.ref.WeakReference

class ApsBannerAdapter(placements: Map<String, Any?>, @JvmField val enabled: Boolean = false) : BannerAdapter {
    @JvmField
    val config: Lazy<Any?> = lazy { AmazonPlacementData.fromMap(placements) }

    override fun show(): View? {
        return null
    }

    override fun destroy() {
    }

    /**
     * Defaults to false, and the factory never passes it, so factory-built instances report false
     * here.
     */
    fun isEnabled(): Boolean {
        return this.enabled
    }

    override fun initialize(activity: Activity, data: LegislationData, ready: (Any?) -> Any?, failure: (Any?) -> Any?) {
        AmazonAdapter.initialize((this.config.value as AmazonPlacementData).appKey, activity, false, ready, failure)
    }

    /**
     * Both size getters return the same BannerSizes value whatever activity is passed.
     */
    override fun getBannerSize(activity: Activity): BannerSize {
        return BannerSizes
    }

    fun getBannerMaxSize(activity: Activity): BannerSize {
        return BannerSizes
    }

    override suspend fun loadAd(activity: Activity, listener: AdCallback, options: AdLoadParams) {
        val slotUuid = (this.config.value as AmazonPlacementData).apsSlotUuid
        // The listener is held weakly so a pending request does not keep it alive; if it is
        // collected first, the callback still caches the bid but notifies nobody.
        val callback = ApsBannerCallback(WeakReference(listener))
        val request: DTBAdRequest = ApsAdRequest(
            slotUuid, ApsAdFormat.BANNER,
            ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
        )
        // The slot UUID appears both in the request and in its single size entry.
        request.setSizes(DTBAdSize(320, 50, slotUuid))
        request.loadAd(callback)
    }
}
