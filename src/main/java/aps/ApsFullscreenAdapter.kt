/*
 * Loads interstitial or rewarded APS bids in one class, with type choosing the request. Both types
 * parse the placement map lazily into the same data, and initialize passes its app key to
 * AmazonAdapter.initialize the same way for either. Type 0 sends an interstitial request answered
 * by ApsInterstitialCallback. Any other type sends a 320 by 480 rewarded video request answered by
 * ApsRewardedCallback. The interstitial factory passes 0 and the rewarded factory passes 1. show
 * and destroy do nothing for any type, so this class only issues requests and forwards their
 * outcome.
 */
package aps

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower

import android.app.Activity

import app.amazon.AmazonAdapter
import com.ixtenix.inventory.navidad.adapters.amazon.placements.AmazonPlacementData

import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize

import java.lang.ref.WeakReference

// type 0 serves interstitial ads, any other value rewarded ads.
class ApsFullscreenAdapter(@JvmField val type: Int, placements: Map<String, Any?>) : AdLoader, AdShower {
    @JvmField
    val config: Lazy<Any?>

    init {
        // Both branches build the same lazy parse, so type has no effect on config; parsing waits
        // until initialize or loadAd first reads value.
        when (type) {
            1 -> this.config = lazy { AmazonPlacementData.fromMap(placements) }
            else -> this.config = lazy { AmazonPlacementData.fromMap(placements) }
        }
    }

    private fun releaseResources() {}

    override fun show(activity: Activity) {
        // Returns without showing anything for every type.
        when (this.type) {
            0 -> return
            else -> return
        }
    }

    private fun prepareResources() {}

    override fun destroy() {
        when (this.type) {
            0 -> {}
            else -> {}
        }
    }

    override fun initialize(activity: Activity, data: LegislationData, ready: (Any?) -> Any?, failure: (Any?) -> Any?) {
        when (this.type) {
            0 -> AmazonAdapter.initialize((this.config.value as AmazonPlacementData).appKey, activity, false, ready, failure)
            else -> AmazonAdapter.initialize((this.config.value as AmazonPlacementData).appKey, activity, false, ready, failure)
        }
    }

    /**
     * The listener is wrapped weakly in both branches, so a collected listener only loses the
     * notification, not the cached bid.
     */
    override suspend fun loadAd(activity: Activity, listener: AdCallback, options: AdLoadParams) {
        when (this.type) {
            0 -> {
                val slotUuid = (this.config.value as AmazonPlacementData).apsSlotUuid
                val callback = ApsInterstitialCallback(WeakReference(listener))
                val request: DTBAdRequest = ApsAdRequest(
                    slotUuid, ApsAdFormat.INTERSTITIAL,
                    ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
                )
                // The interstitial size comes from the SDK's dedicated helper rather than fixed
                // dimensions.
                request.setSizes(DTBAdSize.DTBInterstitialAdSize(slotUuid))
                request.loadAd(callback)
            }
            else -> {
                val slotUuid = (this.config.value as AmazonPlacementData).apsSlotUuid
                val callback = ApsRewardedCallback(WeakReference(listener))
                val request: DTBAdRequest = ApsAdRequest(
                    slotUuid, ApsAdFormat.REWARDED_VIDEO,
                    ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
                )
                // Rewarded requests use a fixed 320 by 480 size tied to the same slot UUID.
                request.setSizes(DTBAdSize(320, 480, slotUuid))
                request.loadAd(callback)
            }
        }
    }
}
