/*
 * Connects an ad unit's providers to its AdUnitListener and picks the ad to show from the unit's
 * configured display strategy. Provider callbacks first run the task runner's checkThread, then
 * forward the event with the provider's id to the listener held in adProviderCache; with no
 * listener, events are dropped. selectAd calls getDisplayStrategy and the strategy's selector,
 * then may call reportRetrieved, which tracks an "ad-retrieved" event. The untyped fields hold
 * different objects depending on the constructor. The four-argument constructor stores the task
 * runner, inventory context and strategy provider. The no-argument one stores an AtomicBoolean and
 * a CountDownLatch, and readState later fills two fields with byte blocks.
 */
package ads.navidad

import ads2.AdUnitListener
import adselection.DefaultAdSelector
import adselection.SelectedAd
import bytestreams.ByteBlock
import bytestreams.ByteSource
import bytestreams.ByteStreams
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.types.AdRetrieved
import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig
import com.ixtenix.inventory.navidad.o7.config.DisplayStrategy
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import displaystrategy.SelectorDisplayStrategy
import eventmodels.NavidadEvent
import inventorycontext.InventoryContext
import inventoryevents.InventoryConfigProvider
import inventoryevents.LastShownValues
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import jsonsupport.JsonMappers
import navidadlog.NavidadLog
import providers.AdProvider
import providers.AdProviderListener
import providers.BaseAdProvider
import providerstats.AdProviderStats
import selectioncriteria.SelectionCriteria
import threading.DefaultTaskRunner
import threading.TaskRunner

abstract class AbstractAdLoader : AdProviderListener {
    /**
     * Cast to AdUnitListener by every event callback; readState overwrites it with a ByteBlock.
     * While null, the ?. calls skip listener notification.
     */
    var adProviderCache: Any? = null
    /**
     * Cast to DefaultTaskRunner wherever tasks are posted or the thread is checked; the
     * no-argument constructor stores an AtomicBoolean here instead.
     */
    val taskRunner: Any
    /**
     * Cast to InventoryContext for config and event tracking, or to CountDownLatch in readState,
     * depending on the constructor used.
     */
    val inventoryApi: Any
    /**
     * Cast to AdDisplayStrategyProvider by getDisplayStrategy; readState replaces it with the
     * second byte block.
     */
    var adDisplayStrategies: Any? = null
    var adProviders: Any? = null

    /**
     * Used by loaders that restore their state through [readState]; [inventoryApi] then holds
     * the latch that [readState] releases.
     */
    constructor() {
        taskRunner = AtomicBoolean(false)
        inventoryApi = CountDownLatch(1)
    }

    /**
     * The listener hears of the failure first, with provider id "null" and reason "ad-not-ready"
     * (see onShowFailed). An "ad-not-ready" event is tracked after that.
     */
    open fun notifyNotReady() {
        onShowFailed(null, "ad-not-ready")
        (inventoryApi as InventoryContext).eventTracker.track(
            NavidadEvent(adUnits, null, 0L, "ad-not-ready", null, 0L, 0L, 0L, "ad-not-ready")
        )
    }

    /** Looks up the display strategy configured for this loader's ad unit. */
    open fun getDisplayStrategy(): InternalAdDisplayStrategy? {
        // Returns null when no inventory config is available yet.
        val inventoryConf: InventoryConfig =
            ((inventoryApi as InventoryContext).configSource as InventoryConfigProvider).getConfig()
                ?: return null
        var adUnitConfig: AdUnitConfig? = null
        // Case-insensitive linear scan where the first match wins; for example, config id "BANNER"
        // matches system name "banner".
        for (adsConfig in inventoryConf.adsConfig.adUnits) {
            if (adsConfig.id.equals(adUnits.systemName, ignoreCase = true)) {
                adUnitConfig = adsConfig
                break
            }
        }
        if (adUnitConfig != null) {
            // A missing flag counts as false. AdLoaderTask(this, 2) is posted on every call that
            // finds the unit's config, before the strategy lookup.
            val overrideAfWithAm = adUnitConfig.evenDeadFloorOverrideAfWithAm ?: false
            if (overrideAfWithAm) {
                (taskRunner as DefaultTaskRunner).post(AdLoaderTask(this, 2))
            } else {
                (taskRunner as DefaultTaskRunner).post(AdLoaderTask(this, 2))
            }
            val displayStrategyConfig: DisplayStrategy? = adUnitConfig.displayStrategyConfig
            // Without a strategy config the method falls through to null, just as when the unit
            // has no config.
            if (displayStrategyConfig != null) {
                return (adDisplayStrategies as AdDisplayStrategyProvider).getAdDisplayStrategy(
                    displayStrategyConfig
                )
            }
        }
        return null
    }

    /**
     * The listener gets onAdShown for every provider; fullscreen providers also trigger
     * onFullscreenShown. Both are skipped when no listener is set.
     */
    override fun onShown(provider: AdProvider) {
        (taskRunner as DefaultTaskRunner).checkThread()
        NavidadLog.markerFor(adUnits)
        val baseProvider = provider as BaseAdProvider
        val adProviderId = baseProvider.id
        val listener = adProviderCache as AdUnitListener?
        if (listener != null) {
            listener.onAdShown(adUnits, adProviderId)
            if (provider.isFullscreen()) {
                (adProviderCache as AdUnitListener).onFullscreenShown(adUnits)
            }
        }
    }

    /**
     * Forwards the click with the provider's id; nothing happens without a listener.
     */
    open fun onAdClicked(provider: AdProvider) {
        (taskRunner as DefaultTaskRunner).checkThread()
        val adProviderId = (provider as BaseAdProvider).id
        NavidadLog.markerFor(adUnits)
        (adProviderCache as AdUnitListener?)?.onAdClicked(adUnits, adProviderId)
    }

    /**
     * Reads two length-prefixed byte blocks from [openStream]. The latch held in [inventoryApi]
     * is released however reading ends.
     */
    @Throws(IOException::class)
    open fun readState() {
        // Expects each of the two blocks to be preceded by its int length. use closes the source
        // even if reading throws. A failed read leaves both fields unchanged and lets the
        // IOException propagate, but the finally block still releases the latch, so waiters never
        // block forever.
        try {
            val first: ByteBlock
            val second: ByteBlock
            ByteStreams.buffer(openStream()).use { source ->
                first = source.readBytes(source.readInt().toLong())
                second = source.readBytes(source.readInt().toLong())
            }
            // Both fields are set under one lock, so a reader that synchronizes on this loader
            // sees both blocks or neither.
            synchronized(this) {
                adProviderCache = first
                adDisplayStrategies = second
            }
        } finally {
            (inventoryApi as CountDownLatch).countDown()
        }
    }

    /**
     * Returns null in two cases: with no display strategy, after posting AdLoaderTask(this, 0);
     * with no ad from the selector, after posting AdLoaderTask(this, 1). The retrieval is reported
     * only when reportRetrieved is true.
     */
    open fun selectAd(reportRetrieved: Boolean): SelectedAd? {
        val displayStrategy: InternalAdDisplayStrategy? = getDisplayStrategy()
        if (displayStrategy == null) {
            (taskRunner as DefaultTaskRunner).post(AdLoaderTask(this, 0))
            return null
        }
        // Assumes the configured strategy is a SelectorDisplayStrategy; any other kind fails this
        // cast.
        val strategy = displayStrategy as SelectorDisplayStrategy
        val selectedAd = (strategy.adSelector as DefaultAdSelector).select(strategy.criteria as SelectionCriteria)
        if (selectedAd == null) {
            (taskRunner as DefaultTaskRunner).post(AdLoaderTask(this, 1))
            return null
        }
        if (reportRetrieved) {
            this.reportRetrieved(selectedAd)
        }
        return selectedAd
    }

    /**
     * Looks the display strategy up again, which posts another task. If the strategy is now
     * missing, it returns without tracking anything.
     */
    open fun reportRetrieved(selectedAd: SelectedAd) {
        val stats: AdProviderStats = (selectedAd.provider as BaseAdProvider).stats
        val displayStrategy: InternalAdDisplayStrategy = getDisplayStrategy() ?: return
        val eventTracker = (inventoryApi as InventoryContext).eventTracker
        val adUnit = stats.adUnit
        val adProviderId = (selectedAd.provider as BaseAdProvider).id
        val loadTime = stats.loadTime()
        val fillTime = stats.fillTime
        val displayStrategyId = displayStrategy.getName().id
        // The retrieval time is recorded once, on the first report.
        if (stats.retrievedTime == 0L) {
            stats.retrievedTime = System.currentTimeMillis()
        }
        // Stays fixed across repeated reports, because retrievedTime is set only once. For
        // example, with loadedTime 1000 and a first report at 4000, every later report also gives
        // 3000.
        val timeSinceLoaded: Long = stats.retrievedTime - stats.loadedTime()
        val adSelectorId = stats.adSelectorId
        val adUnitId = adUnit.id
        // The selector id and selection time go into the event as a JSON payload.
        val json = JsonMappers.get().toJson(
            AdRetrieved.JsonData::class.java,
            AdRetrieved.JsonData(adSelectorId, stats.selectionTime)
        )
        eventTracker.track(
            NavidadEvent(
                "ad-retrieved",
                "navidad",
                adUnitId,
                adProviderId,
                loadTime,
                fillTime,
                displayStrategyId,
                json,
                timeSinceLoaded,
                true
            )
        )
    }

    /**
     * Forwards whether the ad was completed, together with the provider's id.
     */
    override fun onAdCompleted(provider: AdProvider, completed: Boolean) {
        (taskRunner as DefaultTaskRunner).checkThread()
        NavidadLog.markerFor(adUnits)
        val baseProvider = provider as BaseAdProvider
        val adProviderId = baseProvider.id
        (adProviderCache as AdUnitListener?)?.onAdCompleted(adUnits, adProviderId, completed)
    }

    override fun onShowFailed(provider: AdProvider?, reason: String) {
        (taskRunner as DefaultTaskRunner).checkThread()
        // A null provider, as sent by notifyNotReady, reaches the listener as the literal id
        // "null".
        val adProviderId = if (provider != null) (provider as BaseAdProvider).id else "null"
        NavidadLog.markerFor(adUnits)
        (adProviderCache as AdUnitListener?)?.onAdShowFailed(adUnits, adProviderId, reason)
    }

    /**
     * Only when a listener is set, the impression is forwarded and the last shown provider name
     * and bidder are stored, keyed by the ad unit's type. The bidder is the impression data's
     * "revenuePartner" value, or "null" when it is absent.
     */
    override fun onImpression(provider: AdProvider) {
        (taskRunner as DefaultTaskRunner).checkThread()
        NavidadLog.markerFor(adUnits)
        val baseProvider = provider as BaseAdProvider
        val adProviderId = baseProvider.id
        val listener = adProviderCache as AdUnitListener?
        if (listener != null) {
            val units = adUnits
            val impressionData = provider.impressionData()
            listener.onAdImpression(units, adProviderId, impressionData)
            val type = adUnits.type
            LastShownValues.store("lastShownAdProviderFor", baseProvider.name, type)
            LastShownValues.store(
                "lastShownAdBidderFor",
                if (provider.impressionData()["revenuePartner"] != null) provider.impressionData()["revenuePartner"] else "null",
                adUnits.type
            )
        }
    }

    /**
     * The normal constructor: it stores the collaborators that the casts in the other methods
     * expect.
     */
    constructor(
        adDisplayStrategies: AdDisplayStrategyProvider,
        adProviders: AdProviderRegistry,
        taskRunner: TaskRunner,
        inventoryApi: InventoryContext
    ) {
        this.adDisplayStrategies = adDisplayStrategies
        this.adProviders = adProviders
        this.taskRunner = taskRunner
        this.inventoryApi = inventoryApi
    }

    /**
     * Identifies the unit in every listener call, event and config lookup.
     */
    abstract val adUnits: AdUnits

    @Throws(IOException::class)
    abstract fun openStream(): ByteSource

    abstract val path: Any
}
