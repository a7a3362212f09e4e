/*
 * Bridges the Amazon APS SDK into the app's banner bidding flow: it requests one 320x50 banner bid
 * and reports the outcome through an ApsBannerCallback. load must run first, because it
 * initializes AmazonAdapter with the placement's amazonSlot. loadBanner then suspends until the
 * callback resumes it. The placement and payload maps are parsed lazily on first use, and the
 * callback reads them through its owner reference. Rendering is not done here: show returns no
 * view.
 */
package amazon.bidding

import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.request.AdRequestContext
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import app.amazon.AmazonAdapter
import app.payload.BidPayload
import app.placement.PlacementConfig
import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdSize
import kotlinx.coroutines.suspendCancellableCoroutine

class ApsBannerAdapter(
    placementsData: Map<String, Any>,
    payloadData: Map<String, Any>,
    private val enabled: Boolean = false
) : BannerAdapter, AdShower, AdAdapter {
    /**
     * Parsed on first access and then reused; ApsBannerCallback reads placementId from it through
     * owner.
     */
    internal val placementsLazy = lazy {
        PlacementConfig.fromJsonObject(placementsData)
    }
    internal val payloadLazy = lazy {
        BidPayload.fromJsonObject(payloadData)
    }
    /**
     * Set by loadBanner and read only by show; it stays null until a banner load has started.
     */
    private var callback: AdCallback? = null
    override fun isEnabled(): Boolean = enabled
    override fun load(
        context: Activity,
        legislationData: LegislationData,
        resultCallback: AdResultCallback,
        deferredCallback: DeferredCallback
    ) {
        with(placementsLazy.value) {
            AmazonAdapter.initialize(
                this.amazonSlot,
                context,
                false,
                resultCallback,
                deferredCallback
            )
        }
    }

    override suspend fun loadBanner(
        activity: Activity,
        callback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // The coroutine stays suspended until ApsBannerCallback resumes it on success or failure.
        // Nothing in this method resumes it, so a request that never calls back holds the caller
        // until the caller is cancelled.
        suspendCancellableCoroutine<Unit> { continuation ->
            this.callback = callback
            val slotUUID = placementsLazy.value.placementId
            val bannerCallback = ApsBannerCallback(callback as BannerCallback, continuation, this)
            ApsAdRequest(
                slotUUID,
                ApsAdFormat.BANNER,
                ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
            ).apply {
                // Only one size, 320 by 50, is requested for every placement.
                setSizes(DTBAdSize(320, 50, slotUUID))
                loadAd(bannerCallback)
            }
        }
    }
    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes.BANNER
    }

    fun getBannerMaxSize(activity: Activity): BannerSize2 {
        return BannerSizes.BANNER
    }

    /**
     * Reports success under the name "Amazon" with no extra data, whatever activity or context is
     * passed.
     */
    override fun getNetworkInfo(activity: Activity, context: AdRequestContext): BidResult {
        return BidResult.Success("Amazon", emptyMap())
    }

    override fun release() {}

    override fun isPreloadSupported(): Boolean {
        return false
    }

    override fun getExtraInfo(): CreativeApi? {
        return null
    }

    override fun show(): View? {
        callback?.let { f0_2.v(4, "No implementation. Should be rendered via other sdk.", it) }
        return null
    }
}
