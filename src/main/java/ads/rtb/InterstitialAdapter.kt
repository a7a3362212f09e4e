/*
 * Full-page interstitial adapter for bid-driven ads, layered on VideoAdapter. createRequest builds
 * load requests from the current ad's bid data. setCustomParams records the revenue partner and
 * may stamp an expiry on that bid, and show stops once the expiry has passed. The extras maps are
 * copied out on each call.
 */
package ads.rtb

import ads.adapter.VideoAdapter
import ads.events.AdEvent
import ads.reporting.AdEventReporter
import ads.util.applyCustomParams
import app.ads.mediation.Filter
import app.modules.services.threading.AdLoader
import ads3.AppServices
import android.app.Activity
import ads.bidding.AdLoadParams
import com.ixtenix.inventory.api.adapter.AdParams
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import java.util.ArrayList
import java.util.HashMap
import kotlin.time.Duration.Companion.seconds

class InterstitialAdapter(
    adConfiguration: AdAdapterConfig,
    isStaticIntegration: Boolean,
    timeoutInSeconds: Int,
    filters: ArrayList<Filter>?,
    appServices: AppServices,
    taskExecutorService: AdLoader,
    eventReporter: AdEventReporter,
    proxy: FullpageAdProviderProxy,
    private val payload: CyneTraPayload,
) : VideoAdapter(
    adConfiguration = adConfiguration,
    isStaticIntegration = isStaticIntegration,
    timeoutInSeconds = timeoutInSeconds,
    filters = filters,
    appServices = appServices,
    executorService = taskExecutorService,
    eventReporter = eventReporter,
    proxy = proxy
) {

    private val extras = mutableMapOf<String, Any>()
    /**
     * Kept for createRequest, which sends the constructor timeout with each load.
     */
    private val configuredTimeoutInSeconds = timeoutInSeconds
    override val payloadExtras: MutableMap<String, Any>
        get() = HashMap<String, Any>().also { map ->
            payload.priceThreshold?.let { map["kvtT"] = it.toDouble() }
        }

    init {
        includeCallbackData = true
    }

    /**
     * With an expired bid, an AdEvent with code 2 is posted and super.show is skipped. With no ad
     * or no bid data, control goes straight to the base show.
     */
    override fun show(activity: Activity) {
        currentAd?.rtbAdData?.let { bidData ->
            if (bidData.isExpired()) {
                postStateChange(AdEvent(2, "TM interstitial ad bid expiration reached."))
                return
            }
        }
        super.show(activity)
    }

    /**
     * Unlike the banner request, no RenderingSettings are attached, and each field is null when no
     * ad is loaded.
     */
    override fun createRequest(): AdParams = AdLoadParams(
        timeoutInSeconds = configuredTimeoutInSeconds,
        bidFloorPrice = currentAd?.bidFloorPrice,
        bidInstanceId = currentAd?.instanceId,
        response = currentAd?.rtbAdData?.response,
        bidMapping = currentAd?.payload
    )

    override fun onReset() {}

    /**
     * instanceId is read only after applyCustomParams has run. A positive showCount counts
     * seconds, so 45 gives an expirationTime 45000 ms from now, while zero or below keeps the old
     * expiry.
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
