/*
 * Runs ad selection by stepping through an ordered list of ad processors, repeating passes until
 * completedResults reports a settled selection. Each select pass calls runProcessors. That resets
 * topScore and stepCount, runs a TimedRunnerCoroutine to completion, and then, for each processor,
 * checks for results, runs the processor and carries forward the context of its adapter's current
 * ad. runProcessor loads bids for RTB processors, fetches bidders through resolveProcessor,
 * processes, and hands the returned state to onProcessorState, which counts steps and completes
 * finished processors. Once results exist, select maps the first result to an AdLoadResult, sends
 * a MISS notification with winning RTB contexts, releases the storages and tracks a finish event.
 */
package ad.selection

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorFinished
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStartFailed
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStarted
import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig
import java.util.ArrayList
import ads.AdLoadConfig
import ads.AdSelectionContext
import ads.adapter2.BaseAdAdapter
import ads3.AppServices
import app.rtb.NotificationSender
import app.rtb.NotificationType
import app.rtb.RtbContext
import kotlinx.coroutines.runBlocking
import outcome.AdSelector
import outcome.AdTypeCheckerHolder
import processor.AdProcessor
import processor.DefaultAdProcessor
import result.AdLoadResult
import rtb.adapter.RtbBidSource
import storage.AdNetworkConfig
import storage.AdStorage
import storage.AdStorageEntry
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * adStorage and fallbackStorage are cast to AdStorage for context collection and release. The
 * secondary constructor leaves fallbackStorage null.
 */
abstract class SequentialAdSelector(
    val adStorage: AdNetworkConfig?,
    var fallbackStorage: AdNetworkConfig?,
    order: Int,
    val notificationHandler: NotificationSender
) : AdSelectorBase(order) {
    /**
     * Supplies bidders per processor through resolveProcessor; its pending collection is cleared
     * when a pass ends without an early return.
     */
    val bidderCoordinator =
        BidderCoordinator()

    constructor(
        adStorage: AdNetworkConfig?,
        order: Int,
        notificationHandler: NotificationSender
    ) : this(adStorage, null, order, notificationHandler)

    /**
     * Reset to 0.0 at the start of each runProcessors and overwritten by each non-RTB processor's
     * adapter score, so the MISS notification carries the score of the last such processor that
     * ran.
     */
    var topScore: Double? = null
    /**
     * Counts processor states other than 5 within one runProcessors call and is passed to process
     * as the step value.
     */
    var stepCount: Int = 0
    val timeout: Duration = 5.toDuration(DurationUnit.SECONDS)

    final override fun select(
        activity: Activity,
        adUnitConfig: AdUnitConfig,
        adUnitNetworks: ArrayList<Any>,
        adStorageConfig: MutableList<AdNetworkConfig>,
        adSelectorProcessors: ArrayList<Any>?,
        adStorageController: AdNetworkConfig,
        appServices: AppServices,
        adLoadConfig: AdLoadConfig
    ): AdLoadResult {
        this.appServices = appServices
        val eventRouter = appServices.analyticsEventRouter
        val adUnit: AdUnits = adLoadConfig.adUnit
        // A null or empty processor list skips every pass and falls through to the NO_ADAPTERS
        // result.
        if (adSelectorProcessors != null && adSelectorProcessors.isNotEmpty()) {
            val adSelector = selectorConfig()
            eventRouter.trackEvent(
                AdSelectorStarted(
                    adUnit, adLoadConfig.eventId, adSelector.id
                )
            )
            selector = adStorageController

            var pass = 0
            // Ends only through the return after non-null results; pass numbers the
            // AdSelectionContext of each attempt.
            while (true) {
                val adSelector1 = selectorConfig()
                val adType = adUnit.type
                val newConfig = AdSelectionContext(
                    pass, adLoadConfig, adSelector1.id, adStorageController,
                    false, adType
                )
                val result = runProcessors(
                    adSelectorProcessors,
                    adUnitNetworks,
                    activity,
                    newConfig,
                    adLoadConfig,
                    adStorageConfig
                )
                if (result != null) {
                    val selectedAdAdapter: AdSelector = result[0]

                    // The first result alone decides the outcome, and fill is checked before the
                    // AdTypeCheckerHolder case.
                    val loadResult: AdLoadResult = when {
                        selectedAdAdapter.isFill() -> AdLoadResult.FINISHED_FILL
                        selectedAdAdapter is AdTypeCheckerHolder -> AdLoadResult.FINISHED_INTERRUPTED
                        else -> AdLoadResult.FINISHED_NO_FILL
                    }

                    val type: NotificationType = NotificationType.MISS

                    var list: ArrayList<RtbContext>? = null
                    val storageConfig = ArrayList<RtbContext>()
                    // Fallback contexts are collected before primary ones; list stays null when
                    // neither storage yields a context.
                    val fallbackStorage = this.fallbackStorage
                    if (fallbackStorage != null) {
                        val store = (fallbackStorage as AdStorage).entries(null)
                        if (store != null) {
                            collectAds(store, storageConfig)
                        }
                    }
                    val adStorage = this.adStorage
                    if (adStorage != null) {
                        val store = (adStorage as AdStorage).entries(null)
                        if (store != null) {
                            collectAds(store, storageConfig)
                        }
                    }
                    if (!storageConfig.isEmpty()) {
                        list = storageConfig
                    }

                    val adProviderId = selectorConfig()
                    val score: Double? = topScore
                    notificationHandler.invokeNotification(
                        type, list, adProviderId.id, score, null
                    )
                    val eventId = adLoadConfig.eventId
                    // Both storages are released only for a non-zero event id.
                    if (eventId != 0L) {
                        if (adStorage != null) {
                            (adStorage as AdStorage).release(eventId, null)
                        }
                        if (fallbackStorage != null) {
                            (fallbackStorage as AdStorage).release(eventId, null)
                        }
                    }
                    loadResult.name
                    val id = selectorConfig().id
                    eventRouter.trackEvent(
                        AdSelectorFinished(
                            adUnit, adLoadConfig.eventId, loadResult.value,
                            id
                        )
                    )
                    loadResult.name
                    return loadResult
                }
                pass++
            }
        }

        val noAdapters = AdLoadResult.NO_ADAPTERS
        val id = selectorConfig().id
        eventRouter.trackEvent(
            AdSelectorStartFailed(
                adUnit, adLoadConfig.eventId, id, "no-adapters"
            )
        )
        return noAdapters
    }

    /**
     * Also stores the processor's ad unit on its adapter. If the adapter has filters and one of
     * them matches, the processor gets no bidders; otherwise bidderCoordinator decides.
     */
    fun resolveProcessor(processor: AdProcessor): List<*> {
        val adProcessor = processor as DefaultAdProcessor
        val adUnit: AdUnits = adProcessor.adUnit
        val baseAdAdapter =
            adProcessor.adAdapter as BaseAdAdapter
        baseAdAdapter.adUnit = adUnit
        val filters =
            baseAdAdapter.filters
        return if (filters != null && baseAdAdapter.findMatchingFilter(filters) != null) {
            emptyList<Any>()
        } else bidderCoordinator.biddersFor(processor)
    }

    open fun runProcessors(
        processors: ArrayList<Any>,
        adUnitNetworks: ArrayList<Any>,
        activity: Activity,
        context: AdSelectionContext,
        adLoadConfig: AdLoadConfig,
        allowedNetworks: MutableList<AdNetworkConfig>
    ): ArrayList<AdSelector>? {
        topScore = 0.0
        stepCount = 0
        // Blocks the calling thread until the TimedRunnerCoroutine finishes, before any processor
        // is stepped.
        runBlocking(block = TimedRunnerCoroutine(this, processors, context, activity, null))
        var config = context
        val iterator = processors.iterator()
        while (iterator.hasNext()) {
            val processor: AdProcessor = iterator.next() as AdProcessor
            // Checked before each processor, so once the selection settles, the remaining
            // processors never run and pending is not cleared.
            val results =
                completedResults(config, allowedNetworks)
            if (results != null) {
                return results
            }
            runProcessor(
                processor, adUnitNetworks, config, adLoadConfig, activity,
                processors[processors.size - 1] as AdProcessor
            )
            val baseAdAdapter =
                (processor as DefaultAdProcessor).adAdapter as BaseAdAdapter
            val adLoadEvent =
                baseAdAdapter.currentAd
            // When the adapter's current ad has a context, it replaces config for the following
            // checks and processors; otherwise the previous context carries on.
            if (adLoadEvent != null) {
                val newConfig = adLoadEvent.context
                if (newConfig != null) {
                    config = newConfig
                }
            }
        }
        // Reached only when every processor ran; the final check may still return null, which
        // makes select start another pass.
        bidderCoordinator.pending.clear()
        return completedResults(config, allowedNetworks)
    }

    @Throws(InterruptedException::class)
    open fun runProcessor(
        processor: AdProcessor,
        adUnitNetworks: ArrayList<Any>,
        context: AdSelectionContext,
        adLoadConfig: AdLoadConfig,
        activity: Activity,
        lastProcessor: AdProcessor
    ) {
        // Processors of type 2 or 5 whose adapter is an RtbBidSource get a copy of the unit's
        // networks and load bids. Every other processor just sets topScore from its adapter score.
        if (processor.type == 2 && (processor as DefaultAdProcessor).adAdapter is RtbBidSource ||
            processor.type == 5 && (processor as DefaultAdProcessor).adAdapter is RtbBidSource
        ) {
            val copies = AdSelectorBase.copy(adUnitNetworks)
            (processor as DefaultAdProcessor).networks = copies
            loadBids(activity, processor, adUnitNetworks)
        } else {
            topScore = (processor as DefaultAdProcessor).adAdapter.score
        }
        // Read before processing, so the processor sees the count of earlier steps;
        // onProcessorState raises it afterwards.
        val value = this.stepCount
        val bidders = resolveProcessor(processor)
        val state: Int = (processor as DefaultAdProcessor).process(
            context, adLoadConfig, activity,
            value, bidders, null,
            null, null
        )
        onProcessorState(processor, state, lastProcessor)
    }

    @Throws(InterruptedException::class)
    fun loadBids(
        activity: Activity,
        processor: AdProcessor,
        adUnitNetworks: ArrayList<Any>
    ) {
        // Blocks the caller until the TimedSelectionCoroutine finishes, which is why
        // InterruptedException is declared.
        runBlocking(block = TimedSelectionCoroutine(null, this, activity, processor, adUnitNetworks))
    }

    open fun onProcessorState(processor: AdProcessor, processorState: Int, lastProcessor: AdProcessor) {
        // Any state except 5 advances the step count. Example: states 2, 5, 3 leave stepCount at
        // 2.
        if (processorState != 5) {
            stepCount++
        }
        // Only state 2 completes the processor. A type 3 processor first sends a LOAD notification
        // with its current ad's RTB contexts, and that current ad must be non-null, or the !!
        // throws.
        if (processorState == 2) {
            if (processor.type == 3) {
                val type: NotificationType =
                    NotificationType.LOAD
                val baseAdAdapter: BaseAdAdapter =
                    (processor as DefaultAdProcessor).adAdapter as BaseAdAdapter
                val adLoadEvent: AdLoadEvent = baseAdAdapter.currentAd!!
                val adProviderId = selectorConfig().id
                notificationHandler.invokeNotification(
                    type, adLoadEvent.rtbContexts, adProviderId,
                    adProviderId = baseAdAdapter.adProviderId
                )
            }
            processor.onCompleted()
        }
    }

    companion object {
        @JvmStatic
        fun collectAds(list: ArrayList<AdStorageEntry>, collected: ArrayList<RtbContext>) {
            val values = ArrayList<RtbContext>()
            for (entry in list) {
                val source = entry.adAdapter as? RtbBidSource
                val context = source?.winningContext()
                if (context != null) {
                    values.add(context)
                }
            }
            for (value in values) {
                collected.add(value)
            }
        }
    }
}
