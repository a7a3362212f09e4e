/*
 * Runs ad selection for one ad unit by letting a list of bidders compete through a priority queue,
 * then reports the outcome. select starts every bidder and polls them in priority order. The first
 * bidder that is ready, or that yields a loader after a fresh start, supplies the selected loader,
 * and the remaining bidders are passed with false. The winning processor is completed, and
 * completedResults is asked whether the selection has settled; if not, another pass runs with
 * attemptIndex raised by one. Once results exist, the outcome is mapped to an AdLoadResult, a MISS
 * notification carries the winning RTB contexts that collectAds gathers from both storages, the
 * event is released and finish events are tracked.
 */
package ad.selection

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.types.AdSelectionFinished.JsonData
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorFinished
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStartFailed
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStarted
import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig
import java.util.ArrayList
import java.util.PriorityQueue
import ads.AdLoadConfig
import ads.AdSelectionContext
import ads.adapter2.BaseAdAdapter
import ads.banner.AdType2
import ads3.AppServices
import app.dispatch2.SwitchLambda
import app.dispatch4.ActionLambda
import app.events.AnalyticsEventRouter
import app.navidad.adapter.NavidadAdEvent
import app.rtb.NotificationSender
import app.rtb.NotificationType
import app.rtb.RtbContext
import app.utils.JsonFactory
import bidding.BidderEntry
import bidding.BidderQueue
import bidding.LoaderEntry
import config.AdapterConfig
import outcome.AdSelector
import outcome.AdTypeCheckerHolder
import preload.BannerPreloader
import processor.DefaultAdProcessor
import result.AdLoadResult
import rtb.adapter.RtbBidSource
import storage.AdNetworkConfig
import storage.AdStorage
import storage.AdStorageEntry
import kotlin.time.TimeSource

/**
 * adStorage and fallbackStorage are both cast to AdStorage, scanned for winning RTB contexts and
 * released after selection. bidders is the set that competes, and a null or empty list makes
 * select return NO_ADAPTERS without starting anything.
 */
abstract class PriorityAdSelector(
    order: Int,
    val adStorage: AdNetworkConfig?,
    val fallbackStorage: AdNetworkConfig? = null,
    val notificationHandler: NotificationSender,
    val bidders: List<BidderEntry>?
) : AdSelectorBase(order) {

    /**
     * Fixed value returned by selectorConfig; its id tags the started and finished events and
     * every notification this class sends.
     */
    val priceMode: AdapterConfig = AdapterConfig.BLOCK_MEDIATION_MAX_PRICE_01

    /**
     * Nothing in this class assigns it, so the MISS notification carries whatever value it holds,
     * null by default.
     */
    var topScore: Double? = null

    /**
     * Reset to 0 at the start of each select and incremented after every pass whose results are
     * still null; it becomes the first argument of that pass's AdSelectionContext.
     */
    var attemptIndex: Int = 0

    override fun selectorConfig(): AdapterConfig = priceMode

    /**
     * Sets the inherited appServices and selector fields as side effects before any selection
     * work, and returns only after results exist or when there are no bidders.
     */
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
        val list: List<BidderEntry>? = this.bidders
        val eventRouter: AnalyticsEventRouter = appServices.analyticsEventRouter
        val adUnit: AdUnits = adLoadConfig.adUnit
        if (!list.isNullOrEmpty()) {
            // Preloading happens only for banner units; takeIf yields null for other types, so the
            // loop is skipped.
            val list2 = list.takeIf { adUnit.type === AdType2.BANNER }
            if (list2 != null) {
                for (value in list2) {
                    BannerPreloader.preload(
                        activity,
                        appServices,
                        value.config
                    )
                }
            }
            val id = selectorConfig().id
            val id2 = selectorConfig().id
            val eventId = adLoadConfig.eventId
            eventRouter.trackEvent(
                AdSelectorStarted(adUnit, eventId, id, id2)
            )
            // Marked once before the first pass, so the reported duration covers all passes
            // together.
            val startTime = TimeSource.Monotonic.markNow()
            selector = adStorageController
            attemptIndex = 0

            // The loop has no exit condition and ends only through the return that follows
            // non-null results; each iteration is one pass.
            while (true) {
                val i1 = attemptIndex
                val id3 = selectorConfig().id
                val adType = adUnit.type
                val config = AdSelectionContext(
                    i1,
                    adLoadConfig,
                    id3,
                    adStorageController,
                    false,
                    adType
                )
                // Checked before any bidder starts, so a selection that has already settled skips
                // bidding in this pass.
                var counters = completedResults(
                    config,
                    adStorageConfig
                )
                if (counters == null) {
                    val synchronousBidderLoader =
                        BidderQueue(
                            config,
                            adLoadConfig
                        )
                    // Invoked on each bidder right before it starts.
                    val startNextBidder = ActionLambda(
                        6,
                        this,
                        adLoadConfig
                    )
                    val inPlay: Lazy<PriorityQueue<BidderEntry>> = synchronousBidderLoader.queue
                    if (list != null) {
                        for (value2 in list) {
                            startNextBidder.invoke(value2)
                            // Each bidder starts with the loader of the entry currently at the
                            // head of the priority queue, which is null for the first bidder.
                            val peek: BidderEntry? =
                                inPlay.value.peek()
                            value2.start(
                                activity,
                                config,
                                adLoadConfig,
                                peek?.loader
                            )
                            // Added only after start, so a bidder never receives its own loader as
                            // the head loader.
                            inPlay.value.add(
                                value2
                            )
                        }
                    }
                    val switchAdapter = SwitchLambda(
                        this,
                        config,
                        adLoadConfig
                    )
                    val queueContext: AdSelectionContext = synchronousBidderLoader.context
                    var selectedEntry: LoaderEntry? = null

                    // Bidders are polled by priority; once a loader is picked, every remaining bidder is passed with false.
                    while (inPlay.value.isNotEmpty()) {
                        val bidder = inPlay.value.poll() ?: break
                        if (selectedEntry != null) {
                            switchAdapter.invoke(bidder, false)
                            continue
                        }
                        // A bidder that is not ready gets a second start with the queue's context
                        // and no head loader. If that produces a loader, it wins; otherwise it is
                        // passed with false and polling continues.
                        if (!bidder.isReady) {
                            bidder.start(activity, queueContext, adLoadConfig, null)
                            val loader = bidder.loader
                            if (loader != null) {
                                switchAdapter.invoke(bidder, true)
                                selectedEntry = loader
                                continue
                            }
                            switchAdapter.invoke(bidder, false)
                            continue
                        }
                        // A ready bidder wins even if its loader is null. In that case
                        // selectedEntry stays null and the next polled bidder still competes.
                        switchAdapter.invoke(bidder, true)
                        selectedEntry = bidder.loader
                    }
                    if (selectedEntry != null) {
                        val processor = selectedEntry.processor
                        if (processor != null) {
                            // Processor type 3 first sends a LOAD notification with the RTB
                            // contexts of the adapter's current ad (null when there is no current
                            // ad). Every processor type is then completed.
                            if (processor.type == 3) {
                                val type: NotificationType = NotificationType.LOAD
                                val baseAdAdapter =
                                    (processor as DefaultAdProcessor).adAdapter as BaseAdAdapter
                                val adLoadEvent = baseAdAdapter.currentAd
                                val rtbContexts = adLoadEvent?.rtbContexts
                                val selectorId = selectorConfig().id
                                val adProviderId = baseAdAdapter.adProviderId
                                notificationHandler.invokeNotification(
                                    type,
                                    rtbContexts,
                                    selectorId,
                                    adProviderId = adProviderId
                                )
                            }
                            processor.onCompleted()
                        }
                    }

                    // The re-check uses the winner's context when there is one. If it still
                    // returns null, the loop runs another pass.
                    val config3: AdSelectionContext =
                        if (selectedEntry != null) selectedEntry.context else config
                    counters =
                        completedResults(
                            config3,
                            adStorageConfig
                        )
                }
                if (counters != null) {
                    // Mapping: a fill gives FINISHED_FILL; a non-fill that is an
                    // AdTypeCheckerHolder gives FINISHED_INTERRUPTED; anything else, including an
                    // empty result list, stays FINISHED_NO_FILL.
                    val selectedAdAdapter: AdSelector? = counters.firstOrNull()
                    var loadResult =
                        AdLoadResult.FINISHED_NO_FILL
                    val loadResult2 =
                        AdLoadResult.FINISHED_FILL
                    if (selectedAdAdapter != null) {
                        if (selectedAdAdapter.isFill()) {
                            loadResult = loadResult2
                        } else {
                            val isSynchronous = selectedAdAdapter is AdTypeCheckerHolder
                            if (isSynchronous) {
                                loadResult = AdLoadResult.FINISHED_INTERRUPTED
                            }
                        }
                    }
                    val type: NotificationType = NotificationType.MISS
                    var list2: ArrayList<RtbContext>? = null
                    val storageConfig = ArrayList<RtbContext>()
                    // Contexts from the fallback storage are collected before those from the
                    // primary storage, so they come first in the list.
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
                    // When no context was found, list2 stays null, so the notification gets null
                    // rather than an empty list.
                    if (!storageConfig.isEmpty()) {
                        list2 = storageConfig
                    }
                    val adProviderId = selectorConfig()
                    val id4 = adProviderId.id
                    val score: Double? = topScore
                    notificationHandler.invokeNotification(
                        type,
                        list2,
                        id4,
                        score, null
                    )
                    val eventId2 = adLoadConfig.eventId
                    // Both storages are released only for a non-zero event id.
                    if (eventId2 != 0L) {
                        if (adStorage != null) {
                            (adStorage as AdStorage).release(eventId2, null)
                        }
                        if (fallbackStorage != null) {
                            (fallbackStorage as AdStorage).release(
                                eventId2,
                                null
                            )
                        }
                    }
                    loadResult.name
                    // Measured once, so both finish events report the same duration.
                    val elapsed = startTime.elapsedNow()
                    val id5 = selectorConfig().id
                    val millis = elapsed.inWholeMilliseconds
                    val id6 = loadResult.value
                    eventRouter.trackEvent(
                        AdSelectorFinished(adUnit, adLoadConfig.eventId, id6, id5, millis)
                    )
                    val storageController2 =
                        adStorageController
                    // On a fill, the provider id comes from the adapter of the head entry in
                    // adStorageController. Every other outcome reports an empty provider id.
                    val adProviderId2: String =
                        if (loadResult === loadResult2) {
                            val baseAdAdapter =
                                (storageController2 as AdStorage).peekEntry(null).adAdapter as BaseAdAdapter
                            baseAdAdapter.adProviderId
                        } else {
                            ""
                        }
                    val id7 = selectorConfig().id
                    val millis2 = elapsed.inWholeMilliseconds
                    val id8 = adUnit.id
                    // The selector id is serialized as JsonData and becomes the JSON payload of
                    // the ad-selection-finished event.
                    val j2 = JsonFactory.instance().toJson(
                        JsonData::class.java, JsonData(id7)
                    )
                    val id9 = loadResult.value
                    eventRouter.trackEvent(
                        NavidadAdEvent(
                            "ad-selection-finished",
                            "navidad",
                            id8,
                            adProviderId2,
                            eventId2,
                            null,
                            id9,
                            j2,
                            millis2,
                            true
                        )
                    )
                    return loadResult
                }
                attemptIndex++
            }
        } else {
            // Reached when bidders is null or empty: a start-failed event with reason
            // "no-adapters" is tracked, and no pass, notification or release happens.
            val loadResult3: AdLoadResult = AdLoadResult.NO_ADAPTERS
            val id10 = selectorConfig().id
            val id11 = selectorConfig().id
            val eventId4 = adLoadConfig.eventId
            eventRouter.trackEvent(
                AdSelectorStartFailed(
                    adUnit,
                    eventId4,
                    id10,
                    "no-adapters",
                    id11
                )
            )
            return loadResult3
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
            for (element in values) {
                collected.add(element)
            }
        }
    }
}
