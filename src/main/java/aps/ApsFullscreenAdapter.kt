package aps

import adapter.AdLoadListener
import adapter.FullscreenAdapter
import adapter.LoadOptions

import preload.PreloadingAdapter

import model.AdapterData

import android.app.Activity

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

// type 0 serves interstitial ads, any other value rewarded ads.
class ApsFullscreenAdapter(@JvmField val type: Int, placements: Map<String, Any?>) : FullscreenAdapter,
    PreloadingAdapter {
    @JvmField
    val config: Lazy<Any?>

    /**
     * Type 1 reads placements with parser 9. Every other type, including 0, uses parser 8.
     */
    init {
        when (type) {
            1 -> this.config = lazy(PlacementParser(9, placements))
            else -> this.config = lazy(PlacementParser(8, placements))
        }
    }

    private fun releaseResources() {}

    /**
     * Returns without action for every type.
     */
    override fun show(activity: Activity) {
        when (this.type) {
            0 -> return
            else -> return
        }
    }

    private fun prepareResources() {}

    override fun release() {
        when (this.type) {
            0 -> {}
            else -> {}
        }
    }

    /**
     * Both branches make the identical initialize call with the parsed app key.
     */
    override fun initialize(activity: Activity, data: AdapterData, ready: ReadyCallback?, failure: FailureCallback?) {
        when (this.type) {
            0 -> ApsSdk.initialize((this.config.value as ApsPlacement).appKey, activity, false, ready, failure)
            else -> ApsSdk.initialize((this.config.value as ApsPlacement).appKey, activity, false, ready, failure)
        }
    }

    /**
     * Type 0 requests an interstitial and every other type a rewarded video. The listener is held
     * weakly, and results arrive through the matching callback.
     */
    override suspend fun load(activity: Activity?, listener: AdLoadListener?, options: LoadOptions?) {
        when (this.type) {
            0 -> {
                val slotUuid = (this.config.value as ApsPlacement).slotUuid
                val callback = ApsInterstitialCallback(WeakReference(listener))
                val request: DTBAdRequest = ApsAdRequest(
                    slotUuid, ApsAdFormat.INTERSTITIAL,
                    ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
                )
                // Interstitials use the SDK's own interstitial size, not fixed dimensions.
                request.setSizes(DTBAdSize.DTBInterstitialAdSize(slotUuid))
                request.loadAd(callback)
            }
            else -> {
                val slotUuid = (this.config.value as ApsPlacement).slotUuid
                val callback = ApsRewardedCallback(WeakReference(listener))
                val request: DTBAdRequest = ApsAdRequest(
                    slotUuid, ApsAdFormat.REWARDED_VIDEO,
                    ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
                )
                // Rewarded requests use a fixed 320x480 size.
                request.setSizes(DTBAdSize(320, 480, slotUuid))
                request.loadAd(callback)
            }
        }
    }
}
