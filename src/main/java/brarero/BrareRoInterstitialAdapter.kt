/*
 * Applies the banner adapter's header-bidding handling to interstitials on top of VideoAdapter.
 * Bid data arrives through setCustomParams. Until it does, getWinningContext falls back to a
 * lazily created FACTORY_SUPPLIER object. Loading skips the creative check only when both the
 * network name and the tag name match fixed values. Showing reports invalid or creative-less bids
 * through callback events, posts expiry as a state change, and otherwise defers to VideoAdapter's
 * show.
 */
package brarero

import android.app.Activity
import rtb.adapter.RtbAdRenderer
import rtb.adapter.RtbBidSource
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy
import ads.bidding.RenderedAd
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import errors.AdError
import errors.AdErrorCode
import errors.AdEvent
import extras.BidderExtras
import io.bidmachine.k0_2
import mediation.AdLoader
import mediation.AdUtils
import ads.adapter.VideoAdapter
import navidad.factories.FACTORY_SUPPLIER
import navidad.factories.RTBClientConfiguration
import ads.reporting.AdEventReporter
import app.rtb.RtbContext
import ads3.AppServices
import tasks.TaskExecutorService
import ads.banner.CreativeApi

/**
 * Full-page (interstitial) ad adapter that participates in header bidding (HB).
 *
 * Extends [VideoAdapter] and integrates HB bid data. On show, validates that
 * a winning bid with creative data exists, checks for bid expiration,
 * and then delegates to the base show.
 */
class BrareRoInterstitialAdapter(
        configuration: AdAdapterConfig,
        isStaticIntegration: Boolean,
        adTimeout: Int,
        filters: ArrayList<Any>,
        appServices: AppServices,
        taskExecutorService: TaskExecutorService,
        adReporter: AdEventReporter,
        proxy: FullpageAdProviderProxy,
        private val bidderProxy: AdShower,
        private val payload: CyneTraPayload,
        private val bidMachineHelper: k0_2,
) :
        VideoAdapter(
                configuration,
                isStaticIntegration,
                adTimeout,
                filters,
                appServices,
                taskExecutorService,
                adReporter,
                proxy,
        ),
        RtbBidSource,
        RtbAdRenderer {

    /**
     * Replaced only by setCustomParams, and only when the entry is an RtbContext.
     */
    private var bid: RtbContext? = null

    private val adConfig: AdAdapterConfig = configuration

    private val bidRequestLazy = lazy {
        FACTORY_SUPPLIER.create(RTBClientConfiguration.ADAPTER_FETCH_BID_REQUEST_FACTORY)
    }

    override val bidders: Map<String, Any>?
        get() = payload.bidders

    override fun onBidUpdated() {
        // Uses the first bid's price, or null when any link is missing, and releases the loader
        // lock in both cases.
        val price = getWinningContext()?.seatBid?.bid?.firstOrNull()?.price
        this.price = price
        releaseLoaderLock()
    }

    override fun onLoad(activity: Activity) {
        // Unlike the banner, both conditions must hold, so an HB_LOADER tag under any other
        // network name still needs creative data.
        val isHbLoader =
                adNetworkName == "Amazon" &&
                        adConfig.tagName == "HB_LOADER"
        if (isHbLoader) {
            super.onLoad(activity)
            return
        }
        val hasCreativeData = getWinningContext()?.creativeData != null
        if (!hasCreativeData) {
            // Missing creative data reports NO_FILL and skips the base load.
            callback.onError(AdError(AdErrorCode.NO_FILL, "HB interstitial missing load data"))
        } else {
            super.onLoad(activity)
        }
    }

    override fun show(activity: Activity) {
        val cb = callback
        // Any failure stops before super.show. Events 1 and 4 go to the callback, and expiry is
        // posted as a state change with code 2.
        if (getWinningContext() == null) {
            cb.onEvent(AdEvent(1, "HB interstitial bid is not valid."))
            return
        }
        if (getWinningContext()?.creativeData == null) {
            cb.onEvent(AdEvent(4, "HB interstitial missing creative."))
            return
        }
        if (getWinningContext()?.isExpired() == true) {
            postStateChange(AdEvent(2, "HB interstitial ad bid expiration reached."))
            return
        }
        super.show(activity)
    }

    override fun createRequest(): AdLoadParams {
        val creativeData = getWinningContext()?.creativeData
        // The id is empty when any link is missing; unlike the banner request, no rendering
        // settings are attached.
        val bidId = getWinningContext()?.seatBid?.bid?.firstOrNull()?.ext?.bidId ?: ""
        return RenderedAd(creativeData, bidId)
    }

    override fun onReset() {
        // Passes the winning context to bidMachineHelper.x on reset, doing nothing when there is
        // none.
        getWinningContext()?.let {
            bidMachineHelper.x(it)
        }
    }

    override fun setCustomParams(metadata: MutableMap<String, Any?>) {
        super.setCustomParams(metadata)
        val amazonBid = metadata["Amazon"]
        if (amazonBid is RtbContext) {
            bid = amazonBid
        }
    }

    override suspend fun createAdResult(activity: Activity): Any {
        // Initialization is skipped when the bidder proxy is disabled, yet its result is still
        // returned.
        if (bidderProxy.isEnabled) {
            val dispatcher = appServices.eventDispatcher
            AdLoader.initializeAndExecute(
                    activity,
                    adProxy,
                    adNetworkName,
                    AdUtils.legislationFor(
                            adNetworkName,
                            isSkipPreload,
                            dispatcher,
                            isDataSharingAllowed,
                    ),
                    dispatcher,
                    callback,
            )
        }

        return bidderProxy.createResult(activity)
    }

    override fun getWinningContext(): RtbContext? {
        val b = bid
        return b ?: bidRequestLazy.value
    }

    /**
     * BidderExtras of the winning context, or an empty map.
     */
    override fun getMetadata(): Map<String, Any?> = getWinningContext()?.let {
        BidderExtras(it)
    } ?: HashMap()

    override fun getBidExtras(): Map<String, Any?> {
        val extras = HashMap<String, Any?>()
        val priceThreshold = payload.priceThreshold?.toDouble()
        // Stored as a Double under a fixed key only when the payload has a threshold.
        if (priceThreshold != null) {
            extras["kvtT"] = priceThreshold
        }
        return extras
    }

    override fun getAdSession(): CreativeApi = bidderProxy.getCreativeApi()
}
