package ad.selection

import ads.adapter2.AdLoadEvent
import ads.banner.CreativeApi
import ads3.AppServices
import app.navidad.adapter.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStopped
import config.AdapterConfig
import json.JsonFactory
import loadconfig.AdLoadConfig
import logging.SelectionLogger
import networkconfig.AdNetworkConfig
import rtb.adapter.RtbAdRenderer
import selectors.AdSelector
import java.util.concurrent.TimeUnit

abstract class AdSelectorBase(
    timeoutSec: Int
) : AdLoaderFactory {

    var reporter: AppServices? = null
    /**
     * For example, a timeoutSec of 5 gives 5000 ms.
     */
    val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(timeoutSec.toLong())
    var selector: AdNetworkConfig? = null

    abstract fun selectorConfig(): AdapterConfig

    /**
     * Runs the chain of responsibility against [config], returning the selectors
     * that accepted the request, priority ones first, or null when none accepted.
     * The reason of the first selector is reported as an "ad-selector-stopped" event.
     */
    fun runSelection(config: AdLoadConfig, list: List<AdSelector>): ArrayList<AdSelector>? {
        val result = ArrayList<AdSelector>()
        val networkInfo = config.networkInfo
        val adUnit = networkInfo.adUnit

        for (selector in list) {
            if (selector.accepts(config)) {
                SelectionLogger.forAdUnit(adUnit)
                if (selector.isPriority) {
                    // Each priority selector goes to the front, so priority ones end up in reverse
                    // list order: accepted [A, P1, B, P2] gives [P2, P1, A, B].
                    result.add(0, selector)
                } else {
                    result.add(selector)
                }
            }
        }

        // When nothing accepted, no event is tracked.
        if (result.isEmpty()) return null

        // Only the head of the result sets the reported source type; a name outside 1 to 5 throws
        // instead of reporting.
        val sourceType = when (result.first().name) {
            1    -> "force"
            2    -> "storage-full"
            3    -> "finite-iteration"
            4    -> "no-config"
            5    -> "unknown"
            else -> throw NoWhenBranchMatchedException()
        }

        // Without a reporter the accepted selectors are still returned, just unreported.
        reporter?.let { services ->
            val adSelectorId = selectorConfig().id
            services.eventRouter.trackEvent(
                NavidadAdEvent(
                    "ad-selector-stopped",
                    "navidad-debug",
                    adUnit.id,
                    adSelectorId,
                    networkInfo.timestamp,
                    null,
                    sourceType,
                    JsonFactory.get().toJson(
                        AdSelectorStopped.JsonData::class.java,
                        AdSelectorStopped.JsonData(adSelectorId)
                    ),
                    null,
                    true
                )
            )
        }

        return result
    }

    companion object {

        /**
         * Returns one representative [CreativeApi] per ad network id from [events],
         * keeping the first one found. Events that are not [RtbAdRenderer]s or have
         * no creative are skipped.
         */
        fun collectUniqueAdUnits(events: ArrayList<AdLoadEvent>): ArrayList<CreativeApi> {
            // Non-renderer events and renderers with a null session are both dropped here.
            val ads = ArrayList<CreativeApi>(events.mapNotNull { (it as? RtbAdRenderer)?.adSession })
            // distinctBy keeps the first creative per networkId, so event order decides which one
            // represents a network.
            return ArrayList(ads.distinctBy { it.networkId })
        }
    }
}
