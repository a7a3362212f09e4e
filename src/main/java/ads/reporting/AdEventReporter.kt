/*
 * Turns an ad adapter's load lifecycle into tracked analytics events, in a plain family and an Hb
 * family: requested, loaded, load-failed and request-filtered. Every report method casts the
 * adapter to BaseAdAdapter and reads its currentAd session, returning silently when that is null.
 * It then builds an event and passes it to appServices.eventRouter.trackEvent. The loaded and
 * load-failed reports are guarded by shared once-only flags that reset clears. reset also
 * registers the reporter with the process lifecycle, so that onStop and onStart can add time spent
 * in the background to currentAd.elapsed.
 */
package ads.reporting

import ads.adapter2.AdLoadEvent
import ads.adapter2.AdAdapterCallbackParams
import ads.adapter2.AdLoader
import ads.adapter2.BaseAdAdapter
import ad.filter.AdFilter
import ad.selection.AdSession2
import app.tasks2.TaskRunnable
import app.navidad.adapter.AdEventTypeLookup
import app.navidad.adapter.NavidadAdEvent
import app.rtb.RtbContext
import rtb.adapter.RtbBidSource
import ads3.AppServices
import callbacks.AdAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.inventory.navidad.core.common.AdapterFilters
import com.ixtenix.inventory.navidad.core.events.types.AdLoadFailed
import com.ixtenix.inventory.navidad.core.events.types.AdLoaded
import com.ixtenix.inventory.navidad.core.events.types.AdRequestFiltered
import com.ixtenix.inventory.navidad.core.events.types.AdRequested
import com.ixtenix.inventory.navidad.core.events.types.HbLoaderAdLoadFailed
import com.ixtenix.inventory.navidad.core.events.types.HbLoaderAdLoadRequestFiltered
import com.ixtenix.inventory.navidad.core.events.types.HbLoaderAdLoadRequested
import com.ixtenix.inventory.navidad.core.events.types.HbLoaderAdLoaded
import adnetwork.AdNetworkInfo
import errors.AdError2
import json.JsonFactory
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Reports ad loading events of an adapter.
 */
class AdEventReporter(private val appServices: AppServices) : AdEventListener, DefaultLifecycleObserver {
    private var loader: AdLoader? = null
    private var listener: AdAdapter? = null
    private var sessionActive = false
    private var sessionPaused = false
    /**
     * Only the lifecycle callbacks read this field. The report methods use the adapter's own
     * currentAd instead.
     */
    var currentAd: AdSession2? = null

    /**
     * Guards the flag resets done in reset. The report methods read and set loadedSent and
     * loadFailedSent without taking it.
     */
    private val stateLock = ReentrantLock()
    private var requestSent = false
    /**
     * Shared by reportLoaded and reportHbLoaded, so whichever runs first suppresses both until the
     * next reset.
     */
    private var loadedSent = false
    /**
     * Shared by reportLoadFailed and reportHbLoadFailed in the same once-only way.
     */
    private var loadFailedSent = false
    private var hbRequestedSent = false
    private var hbLoadedSent = false
    private var hbRequestFilteredSent = false
    private var hbLoadFailedSent = false

    /**
     * Call before reusing the reporter for a new load, because otherwise the loaded and
     * load-failed guards stay set and later events are dropped.
     */
    fun reset() {
        (appServices.taskRunnable as TaskRunnable).post {
            // Registration is posted through the task runner rather than done inline, so it
            // happens after reset returns.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        stateLock.withLock {
            listener = null
            requestSent = false
            loadedSent = false
            loadFailedSent = false
            hbRequestedSent = false
            hbLoadedSent = false
            hbRequestFilteredSent = false
            hbLoadFailedSent = false
        }
        loader = null
    }

     fun reportLoadFailed(adapter: AdLoadEvent, adRequestError: AdError2, callbackParams: AdAdapterCallbackParams?) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        // Any second failure report after this, plain or Hb, is dropped until reset.
        if (loadFailedSent) return
        loadFailedSent = true

        // Load duration in the session's time units, e.g. loadedAt 1000 and readyAt 1250 give 250.
        val timeToLoad = currentAd.readyAt - currentAd.loadedAt
        val errorType = adRequestError.type
        val errorMessage = adRequestError.message
        // Extras under revenuePartner, creativeId and campaignId must be strings or absent,
        // because the as String? casts throw on other types.
        appServices.eventRouter.trackEvent(
            AdLoadFailed(
                currentAd.adUnits,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                errorType.id,
                currentAd.identifier,
                currentAd.sessionId,
                timeToLoad,
                callbackParams?.kvtT,
                errorMessage,
                adRequestError.code,
                adRequestError.details,
                currentAd.extras?.get("revenuePartner") as String?,
                currentAd.extras?.get("creativeId") as String?,
                currentAd.extras?.get("campaignId") as String?,
                callbackParams?.creativeType
            )
        )
    }

     fun reportLoaded(adapter: AdLoadEvent, callbackParams: AdAdapterCallbackParams) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        val includeCallbackData = adapter.includeCallbackData
        if (loadedSent) {
            return
        }

        // The precision lookup runs on every first report, but its value is only sent when the
        // adapter sets includeCallbackData.
        val revenuePrecision = AdEventTypeLookup.findByType(callbackParams.revenuePrecision)
        loadedSent = true
        val timeToLoad = currentAd.readyAt - currentAd.loadedAt
        val revenuePrecisionText = if (includeCallbackData) revenuePrecision.value else null
        // The partner from the callback wins, and the session extras are consulted only when the
        // callback carries none.
        val revenuePartner =
            callbackParams.revenuePartner ?: currentAd.extras?.get("revenuePartner") as String?
        appServices.eventRouter.trackEvent(
            AdLoaded(
                currentAd.adUnits,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                currentAd.identifier,
                currentAd.sessionId,
                timeToLoad,
                callbackParams.kvtT,
                callbackParams.score,
                revenuePrecisionText,
                revenuePartner,
                currentAd.extras?.get("creativeId") as String?,
                currentAd.extras?.get("campaignId") as String?,
                callbackParams.creativeType
            )
        )
    }

     /**
      * Emits a debug event when an adapter's request is filtered. Three cases return without
      * reporting: a repeated no-connection, an already-in-storage reason on a storage-using
      * adapter, and the Hb data filter.
      */
     fun reportRequestFiltered(adapter: AdLoadEvent, filter: AdFilter) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        // This runs first so that the first no-connection filter both marks the session and is
        // reported, while later ones are suppressed. The event still uses the local session
        // captured above, not the replacement.
        if (handleNoConnection(filter.reason(), currentAd, adapter)) return

        // For adapters backed by storage, an already-stored ad is an expected skip rather than a
        // filter worth reporting.
        if (adapter.usesStorage() && "already-in-storage" == filter.reason()) return

        // HB data filters are not reported
        if (filter.filterType() == AdapterFilters.HB_DATA_FILTER) {
            return
        }
        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "ad-request-filtered",
                "navidad-debug",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                if (currentAd.priority < 0) null else currentAd.priority.toLong(),
                filter.reason(),
                JsonFactory.create().serialize(
                    AdRequestFiltered.JsonData::class.java,
                    AdRequestFiltered.JsonData(
                        currentAd.identifier,
                        currentAd.sessionId
                    )
                ),
                null,
                true
            )
        )
    }

     /**
      * Reports a request with creative and campaign ids from the first RTB bid, and with score
      * fields formatted by formatRevenue. Unlike the loaded and failed reports, it has no
      * once-only guard.
      */
     fun reportRequested(adapter: AdLoadEvent, callbackParams: AdAdapterCallbackParams?) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        currentAd.loadedAt
        // The first argument selects the creative id (true) or the campaign id (false).
        val crId = getCreativeOrCampaignId(true, adapter)
        val cId = getCreativeOrCampaignId(false, adapter)
        val score = callbackParams?.score
        val scoreFactor = callbackParams?.adjustedScoreFactor
        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "ad-requested",
                "navidad",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                null,
                JsonFactory.create().serialize(
                    AdRequested.JsonData::class.java,
                    AdRequested.JsonData(
                        currentAd.identifier,
                        callbackParams?.revenuePartner?.isNotEmpty(),
                        currentAd.sessionId,
                        cId,
                        callbackParams?.kvtT,
                        crId,
                        callbackParams?.revenuePartner,
                        formatRevenue(score),
                        formatRevenue(scoreFactor),
                        if (score != null && score != 0.0 && scoreFactor != null && scoreFactor != 0.0) {
                            // Sent only when both values are non-null and non-zero, e.g. score 1.5
                            // and factor 0.8 give roughly 1.2, formatted as "1.2". The "0.0"
                            // fallback covers a product that ends up exactly zero.
                            formatRevenue(score * scoreFactor) ?: "0.0"
                        } else {
                            null
                        }
                    )
                ),
                null,
                true
            )
        )
    }

    // Helper function to handle the null and zero value cases
    private fun formatRevenue(value: Double?): String? {
        // Both null and 0.0 yield null, so the zero branch below is never taken for these inputs.
        val effectiveValue = value.takeUnless { it == null || it == 0.0 } ?: return null

        // Handle zero value edge case
        if (effectiveValue == 0.0) {
            return "0.0"
        }
        // English symbols force a dot as the decimal separator whatever the device locale. The
        // pattern keeps at most four decimals and drops trailing zeros, e.g. 2.0 gives "2" and
        // 0.123456 gives "0.1235".
        val formatSymbols = DecimalFormatSymbols(Locale.ENGLISH)
        val decimalFormat = DecimalFormat("#.####", formatSymbols)
        decimalFormat.roundingMode = RoundingMode.HALF_DOWN

        return decimalFormat.format(effectiveValue)
    }

     /**
      * Hb counterpart of reportLoadFailed. It sends the error type as the event reason, puts the
      * message, code and details in the JSON body, and passes the load duration as its own
      * argument.
      */
     fun reportHbLoadFailed(adapter: AdLoadEvent, adRequestError: AdError2) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        // Uses the same flag as reportLoadFailed, so one failure of either kind blocks the other.
        if (loadFailedSent) return
        loadFailedSent = true

        val timeToLoad = currentAd.readyAt - currentAd.loadedAt
        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "hb-loader-load-failed",
                "navidad-hb",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                adRequestError.type.id,
                JsonFactory.create().serialize(
                    HbLoaderAdLoadFailed.JsonData::class.java,
                    HbLoaderAdLoadFailed.JsonData(
                        currentAd.sessionId,
                        currentAd.identifier,
                        adRequestError.message,
                        adRequestError.code,
                        adRequestError.details
                    )
                ),
                timeToLoad,
                true
            )
        )
    }

     /**
      * Sends the caller's map, which may be null, as event data with creativeId and campaignId
      * added from the first RTB bid.
      */
     fun reportHbLoaded(adapter: AdLoadEvent, map: Map<String, Any?>?) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return

        // Shares loadedSent with reportLoaded.
        if (loadedSent) return
        loadedSent = true

        val crId = getCreativeOrCampaignId(true, adapter)
        val cId = getCreativeOrCampaignId(false, adapter)
        val timeToLoad = currentAd.readyAt - currentAd.loadedAt
        // In the map + operation the right-hand entries win, so the looked-up ids replace any
        // creativeId or campaignId already in map, even when the lookup returns null.
        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "hb-loader-loaded",
                "navidad-hb",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                null,
                JsonFactory.create().serialize(
                    HbLoaderAdLoaded.JsonData::class.java,
                    HbLoaderAdLoaded.JsonData(
                        currentAd.identifier,
                        currentAd.sessionId,
                        (map ?: mapOf<String, String>()) + mapOf(
                            "creativeId" to crId,
                            "campaignId" to cId
                        )
                    )
                ),
                timeToLoad,
                true
            )
        )
    }

     /**
      * Unlike reportRequestFiltered, this does not skip storage or Hb data filters, and it sends a
      * negative priority as is instead of as null.
      */
     fun reportHbRequestFiltered(adapter: AdLoadEvent, filter: AdFilter) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        if (handleNoConnection(filter.reason(), currentAd, adapter)) return

        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "hb-loader-request-filtered",
                "navidad-debug",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                filter.reason(),
                JsonFactory.create().serialize(
                    HbLoaderAdLoadRequestFiltered.JsonData::class.java,
                    HbLoaderAdLoadRequestFiltered.JsonData(
                        currentAd.identifier,
                        currentAd.sessionId
                    )
                ),
                null,
                true
            )
        )
    }

     /**
      * There is no guard here, so every call produces a hb-loader-requested event.
      */
     fun reportHbRequested(adapter: AdLoadEvent) {
        val adapterId = (adapter as BaseAdAdapter).adProviderId
        val currentAd = adapter.currentAd ?: return
        appServices.eventRouter.trackEvent(
            NavidadAdEvent(
                "hb-loader-requested",
                "navidad-hb",
                currentAd.adUnits.id,
                adapterId,
                currentAd.shownAt,
                currentAd.priority.toLong(),
                null,
                JsonFactory.create().serialize(
                    HbLoaderAdLoadRequested.JsonData::class.java,
                    HbLoaderAdLoadRequested.JsonData(
                        currentAd.identifier,
                        currentAd.sessionId
                    )
                ),
                null,
                true
            )
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Pairs with onStop. For example, a stop at 10000 ms and a start at 13500 ms add 3500 to
     * elapsed and clear cachedAt, so the gap is counted once.
     */
    override fun onStart(owner: LifecycleOwner) {
        currentAd?.let {
            if (it.cachedAt != null) {
                val timeSinceCached = System.currentTimeMillis() - it.cachedAt!!
                it.elapsed += timeSinceCached
                it.cachedAt = null
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Does nothing.
    }

    /**
     * Records when the app went to the background. Nothing is stamped if there is no current
     * session.
     */
    override fun onStop(owner: LifecycleOwner) {
        currentAd?.let {
            it.cachedAt = System.currentTimeMillis()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Does nothing.
    }

    /**
     * @return true if the session was already marked as having no connection, false otherwise
     */
    private fun handleNoConnection(errorCode: String, session: AdSession2, adapter: AdLoadEvent): Boolean {
        // Returns true only when the reason is no-connection and the session is already marked. A
        // first no-connection replaces the adapter's session and returns false, so the caller
        // still reports it.
        return if ("no-connection" == errorCode) {
            val config = session.config
            // already marked as having no connection
            if (config.noConnection) return true
            // mark the session as having no connection
            val networkInfo = AdNetworkInfo(
                config.type,
                config.subtype,
                config.carrier,
                config.roaming,
                true,
                config.adType
            )
            (adapter as BaseAdAdapter).currentAd = with(session) {
                // The rebuilt session keeps sessionId, priority, adUnits and results, takes the
                // new network info with true in the fifth position, and passes false and four
                // nulls for the remaining arguments.
                AdSession2(
                    /* session = */ sessionId,
                    /* config = */ networkInfo,
                    /* priority = */ priority,
                    /* adUnits = */ adUnits,
                    /* results = */ results,
                    /* placeholder = */ false,
                    null,
                    null,
                    null,
                    null
                )
            }
            false
        } else {
            false
        }
    }



    companion object {
        /**
         * Looks in two places for the id and stops at the first hit, using only the first bid of
         * each source. The first is the session's first result, and the second is the adapter's
         * own RTB context when it is an RtbBidSource.
         */
        fun getCreativeOrCampaignId(isCreative: Boolean, adapter: AdLoadEvent): String? {
            val currentAd = (adapter as BaseAdAdapter).currentAd
            if (currentAd != null) {
                val results = currentAd.results
                if (results != null && results.size > 0) {
                    // The first result must be an RtbContext or null, because this cast throws for
                    // any other type.
                    val context = results[0] as RtbContext?
                    val bids = context?.seatBid?.getBid()
                    if (bids != null && bids.size > 0 && bids[0] != null) {
                        val bid = bids[0]
                        if (bid?.getCrId() != null && isCreative) {
                            return bid.getCrId()
                        } else if (bid?.getCId() != null && !isCreative) {
                            return bid.getCId()
                        }
                    }
                }
            }
            // Reached when the session has no results or bids, or when its first bid lacks the
            // requested id.
            if (adapter is RtbBidSource) {
                val rtbBidSource = adapter as? RtbBidSource
                val context: RtbContext? = rtbBidSource?.rtbContext()
                val bids = context?.seatBid?.getBid()
                if (bids != null && bids.size > 0 && bids[0] != null) {
                    val bid = bids[0]
                    if (bid?.getCrId() != null && isCreative) {
                        return bid.getCrId()
                    } else if (bid?.getCId() != null && !isCreative) {
                        return bid.getCId()
                    }
                }
            }
            // Null when neither source has a first bid carrying the requested id.
            return null
        }
    }
}
