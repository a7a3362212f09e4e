/*
 * Gathers impression results for RTB bidders by rendering them through matching non-RTB adapters.
 * collectBids maps each unfiltered RtbAdRenderer adapter to its network name. It then launches one
 * IO coroutine for each bidder that has no stored result yet, and records the attempt and the
 * created AdResult under the bidder id. impressionExtensions lasts across calls, while the set of
 * attempts is reset on each collection. getBidderExtensions and reportUnattempted read that state
 * afterwards. The processor must be a DefaultAdSelectorProcessor.
 */
package ad.selection

import adapter.AbstractAdAdapter
import adapter.AdAdapter
import android.app.Activity
import bidding.AdResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import processor.AdSelectorProcessor
import processor.DefaultAdSelectorProcessor
import rtb.adapter.RtbAdRenderer
import rtb.adapter.RtbBidSource
import java.util.concurrent.ConcurrentHashMap

class BidderCoordinator(
    val impressionExtensions: MutableMap<String, AdResult> = ConcurrentHashMap()
) {
    private val attemptedImpressionExtensionNetworks = ConcurrentHashMap<String, String>()

    suspend fun collectBids(
        activity: Activity,
        processor: AdSelectorProcessor,
        nonRtb: List<AdAdapter>
    ) {
        // Only the attempts are cleared here; stored results persist, so bidders that already have
        // a result are skipped on later calls.
        attemptedImpressionExtensionNetworks.clear()

        val renderers = nonRtb.mapNotNull { ad ->
            var renderer = ad as? RtbAdRenderer
            // Every non-RTB adapter gets the processor's ad unit assigned, including adapters that
            // end up without a renderer.
            val adUnit = (processor as DefaultAdSelectorProcessor).adUnit
            val baseAd = ad as AbstractAdAdapter
            baseAd.adUnits = adUnit
            // A non-null selectFilter result excludes the adapter from rendering.
            if (baseAd.adapterFilters?.let { filters ->
                    baseAd.selectFilter(filters)
                } != null) {
                renderer = null
            }
            // If two adapters share a network name, toMap keeps the later one.
            renderer?.let { baseAd.adNetworkName to it }
        }.toMap()

        val bidders = ((processor as DefaultAdSelectorProcessor).adAdapter as RtbBidSource)
            .getBidders()
            ?.filter { !impressionExtensions.keys.contains(it.key) }

        // coroutineScope waits for every launched bidder; a failure in one cancels the rest and is
        // rethrown from collectBids.
        coroutineScope {
            bidders?.forEach { entry ->
                launch(Dispatchers.IO) {
                    val bidderId = entry.key
                    // Bidders without a network id or a matching renderer are skipped and never
                    // recorded as attempted.
                    val networkId = entry.value.networkId ?: return@launch
                    val renderer = renderers[networkId] ?: return@launch
                    // The attempt is recorded before rendering, so a bidder whose createAdResult
                    // throws stays attempted without a result.
                    attemptedImpressionExtensionNetworks[bidderId] = networkId
                    val result: AdResult = renderer.createAdResult(activity)
                    impressionExtensions[bidderId] = result.withBidderId(bidderId)
                }
            }
        }
    }

    fun getBidderExtensions(processor: AdSelectorProcessor): List<AdResult> {
        // The safe cast here yields an empty list when the adapter is not an RtbBidSource, instead
        // of throwing.
        val bidderIds = (((processor as DefaultAdSelectorProcessor).adAdapter as? RtbBidSource)
            ?.getBidders()?.keys ?: emptySet()).toSet()
        return impressionExtensions
            .filter { bidderIds.contains(it.key) }
            .values
            .toList()
    }

    fun reportUnattempted(processor: AdSelectorProcessor) {
        // Networks of bidders that were attempted in the last collection but have no stored
        // result.
        val unattempted = attemptedImpressionExtensionNetworks
            .filter { !impressionExtensions.keys.contains(it.key) }
            .values
            .toMutableList()

        if (unattempted.isNotEmpty()) {
            val defaultProcessor = processor as DefaultAdSelectorProcessor
            val adProviderId = (defaultProcessor.adAdapter as AbstractAdAdapter).adProviderId
            val adapterType = defaultProcessor.adUnit.type
            unattempted.joinToString()
        }
    }

}
