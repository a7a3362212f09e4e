/*
 * Wraps a banner provider proxy for bid-driven ads on top of BaseBannerAdapter. The base class
 * calls createRequest to build load parameters from the current ad's bid data. setCustomParams
 * then records the revenue partner and, when showCount is positive, stamps an expiry on that bid
 * data, and show checks that expiry before displaying anything. payloadExtras and getExtras each
 * return a separate map rather than the adapter's own state.
 */
package ads.rtb

import ads.adapter.BaseBannerAdapter
import ads.events.AdEvent
import ads.reporting.AdEventReporter
import ads.util.applyCustomParams
import app.ads.mediation.Filter
import app.modules.services.threading.AdLoader
import ads3.AppServices
import android.view.View
import ads.bidding.AdLoadParams
import com.ixtenix.inventory.api.adapter.AdParams
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy
import ads.bidding.RenderingSettings
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import java.util.ArrayList
import java.util.HashMap
import kotlin.time.Duration.Companion.seconds

class BannerAdapter(
    adConfiguration: AdAdapterConfig,
    isStaticIntegration: Boolean,
    timeoutInSeconds: Int,
    refreshCycle: Int,
    renewalDelay: Int,
    filters: ArrayList<Filter>?,
    appServices: AppServices,
    taskExecutorService: AdLoader,
    eventReporter: AdEventReporter,
    proxy: BannerAdProviderProxy,
    private val payload: CyneTraPayload,
) : BaseBannerAdapter(
    adConfiguration = adConfiguration,
    isStaticIntegration = isStaticIntegration,
    timeoutInSeconds = timeoutInSeconds,
    refreshCycle = refreshCycle,
    renewalDelay = renewalDelay,
    filters = filters,
    appServices = appServices,
    executorService = taskExecutorService,
    eventReporter = eventReporter,
    proxy = proxy
) {

    /**
     * Holds only the revenuePartner entry, which setCustomParams writes.
     */
    private val extras = mutableMapOf<String, Any>()
    private val configuredTimeoutInSeconds = timeoutInSeconds
    /**
     * Builds a new map on every read, and the kvtT entry appears only when the payload has a price
     * threshold.
     */
    override val payloadExtras: MutableMap<String, Any>
        get() = HashMap<String, Any>().also { map ->
            payload.priceThreshold?.let { map["kvtT"] = it.toDouble() }
        }

    init {
        includeCallbackData = true
    }

    /**
     * An expired bid posts an AdEvent with code 2 and returns null instead of a view. With no
     * current ad or no bid data, the view is shown.
     */
    override fun show(): View? {
        currentAd?.rtbAdData?.let { bidData ->
            if (bidData.isExpired()) {
                postStateChange(AdEvent(2, "TM banner ad bid expiration reached."))
                return null
            }
        }
        return view.show()
    }

    /**
     * Every field comes from currentAd, so each is null when no ad is loaded; only the banner
     * request carries RenderingSettings.
     */
    override fun createRequest(): AdParams = AdLoadParams(
        timeoutInSeconds = configuredTimeoutInSeconds,
        bidFloorPrice = currentAd?.bidFloorPrice,
        bidInstanceId = currentAd?.instanceId,
        response = currentAd?.rtbAdData?.response,
        bidMapping = currentAd?.payload,
        otherData = RenderingSettings(renderingEnabled)
    )

    override fun onReset() {}

    /**
     * applyCustomParams runs before instanceId is read. showCount is taken as seconds: 30 sets
     * expirationTime to now plus 30000 ms, while zero or less leaves the existing expiry
     * unchanged.
     */
    override fun setCustomParams(params: Map<String, Any?>?) {
        applyCustomParams(currentAd, params)
        extras["revenuePartner"] = currentAd?.instanceId ?: ""
        showCount.takeIf { it > 0 }?.let { ttl ->
            currentAd?.rtbAdData?.also { bidData ->
                bidData.expirationTime = System.currentTimeMillis() + ttl.seconds.inWholeMilliseconds
            }
        }
    }

    override fun getExtras(): Map<String, Any> = extras.toMap(HashMap())
}
