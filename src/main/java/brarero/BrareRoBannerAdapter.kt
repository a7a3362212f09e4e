/*
 * Feeds a header-bidding winning context into the base banner load and show lifecycle. The winning
 * context is the RtbContext received through onExtrasUpdated. Until one arrives, it is a lazily
 * created FACTORY_SUPPLIER object, and every check and request reads it through getWinningContext.
 * Loading requires creative data unless the tag is HB_LOADER. Showing requires a present,
 * creative-bearing, unexpired bid. createAdResult initializes the ad proxy before taking the
 * bidder proxy's result.
 */
package brarero

import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import rtb.adapter.RtbAdRenderer
import rtb.adapter.RtbBidSource
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy
import ads.bidding.RenderedAd
import ads.bidding.RenderingSettings
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import errors.AdError
import errors.AdErrorCode
import errors.AdEvent
import extras.BidderExtras
import io.bidmachine.k0_2
import mediation.AdLoader
import mediation.AdUtils
import mediation.BaseBannerAdapter
import navidad.factories.FACTORY_SUPPLIER
import navidad.factories.RTBClientConfiguration
import ads.reporting.AdEventReporter
import app.rtb.RtbContext
import ads3.AppServices
import tasks.TaskExecutorService
import ads.banner.CreativeApi

/**
 * Banner ad adapter that participates in header bidding (HB).
 *
 * Extends [BaseBannerAdapter] to integrate HB bid data into the standard
 * banner load and show lifecycle. On load, unless the adapter is an HB loader,
 * checks that creative data is available; on show, validates the bid, its
 * creative and its expiration before delegating rendering to the banner proxy.
 */
class BrareRoBannerAdapter(
        configuration: AdAdapterConfig,
        isStaticIntegration: Boolean,
        adTimeout: Int,
        presentationTimeout: Int,
        presentationDelay: Int,
        filters: ArrayList<Any>,
        appServices: AppServices,
        taskExecutorService: TaskExecutorService,
        adReporter: AdEventReporter,
        proxy: BannerAdProviderProxy,
        private val bidderProxy: AdShower,
        private val payload: CyneTraPayload,
        private val bidMachineHelper: k0_2,
) :
        BaseBannerAdapter(
                configuration,
                isStaticIntegration,
                adTimeout,
                presentationTimeout,
                presentationDelay,
                filters,
                appServices,
                taskExecutorService,
                adReporter,
                proxy,
        ),
        RtbBidSource,
        RtbAdRenderer {

    /**
     * Set only by onExtrasUpdated; while null, getWinningContext falls back to the lazy object.
     */
    private var bid: RtbContext? = null

    private val adConfig: AdAdapterConfig = configuration

    private val bidRequestLazy = lazy {
        FACTORY_SUPPLIER.create(RTBClientConfiguration.ADAPTER_FETCH_BID_REQUEST_FACTORY)
    }

    override val bidders: Map<String, Any>?
        get() = payload.bidders

    override fun onBidUpdated() {
        // Takes the first bid's price, or null if the seat bid, bid list or price is missing; the
        // loader lock is released in either case.
        val price = getWinningContext()?.seatBid?.bid?.firstOrNull()?.price
        this.price = price
        releaseLoaderLock()
    }

    override fun onLoad(activity: Activity) {
        // HB_LOADER configurations skip the creative check and go straight to the base load.
        val isHbLoader = adConfig.tagName == "HB_LOADER"
        if (!isHbLoader) {
            val hasCreativeData = getWinningContext()?.creativeData != null
            if (!hasCreativeData) {
                // Without creative data the error is reported as NO_FILL and the base load never
                // starts.
                callback.onError(AdError(AdErrorCode.NO_FILL, "HB banner missing load data"))
                return
            }
        }
        super.onLoad(activity)
    }

    override fun show(): View? {
        val cb = callback
        // Checks run in order: no context, then no creative, then expiry. The first failure
        // returns null without touching the proxy. Codes 1 and 4 go to f0_2.u with the callback,
        // while expiry is posted as a state change with code 2.
        if (getWinningContext() == null) {
            f0_2.u(1, "HB banner bid is not valid.", cb)
            return null
        }
        if (getWinningContext()?.creativeData == null) {
            f0_2.u(4, "HB banner missing creative.", cb)
            return null
        }
        if (getWinningContext()?.isExpired() == true) {
            postStateChange(AdEvent(2, "HB banner ad bid expiration reached."))
            return null
        }
        return adProxy.show()
    }

    override fun createAdResponse(): AdLoadParams {
        val creativeData = getWinningContext()?.creativeData
        // A missing seat bid, bid or ext yields an empty id instead of null.
        val bidId = getWinningContext()?.seatBid?.bid?.firstOrNull()?.ext?.bidId ?: ""
        val renderingSettings = RenderingSettings(isAdaptiveSizeAllowed)
        return RenderedAd(creativeData, bidId, renderingSettings)
    }

    override fun notifyBidLoaded() {
        // Does nothing when there is no winning context.
        getWinningContext()?.let {
            bidMachineHelper.x(it)
        }
    }

    override fun onExtrasUpdated(metadata: MutableMap<String, Any?>) {
        super.onExtrasUpdated(metadata)
        val amazonBid = metadata["Amazon"]
        // Only an RtbContext under this key replaces the bid; other or absent values keep the
        // previous one.
        if (amazonBid is RtbContext) {
            bid = amazonBid
        }
    }

    override suspend fun createAdResult(activity: Activity): Any {
        // The ad proxy is initialized only when the bidder proxy is enabled, but the bidder
        // proxy's result is returned either way.
        if (bidderProxy.isEnabled) {
            val dispatcher = appServices.eventDispatcher
            val legislation =
                    AdUtils.legislationFor(
                            adNetworkName,
                            isSkipPreload,
                            dispatcher,
                            isDataSharingAllowed,
                    )
            AdLoader.initializeAndExecute(
                    activity,
                    adProxy,
                    adNetworkName,
                    legislation,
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
     * Wraps the winning context in BidderExtras, or returns an empty map when there is none.
     */
    override fun getMetadata(): Map<String, Any?> = getWinningContext()?.let {
         BidderExtras(it)
    } ?: HashMap()

    override fun getBidExtras(): Map<String, Any?> {
        val extras = HashMap<String, Any?>()
        val priceThreshold = payload.priceThreshold?.toDouble()
        // The threshold is added under a fixed key only when present, so without one the map stays
        // empty.
        if (priceThreshold != null) {
            extras["kvtT"] = priceThreshold
        }
        return extras
    }

    override fun getAdSession(): CreativeApi = bidderProxy.getCreativeApi()
}
