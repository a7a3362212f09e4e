package com.ixtenix.inventory.navidad.core.adapters

import ads.banner.AdType2
import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.BidderInfo
import ads.bidding.Default
import ads.bidding.Renderer
import ads.errors.AdError2
import ad.result.CachedAd
import ads.adapter.AdSession
import ads.adapter.VideoAdapter
import android.app.Activity
import app.events.AdapterRegistry
import app.userdata.PrivacyListener
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbDataConsumerAdapter
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialAdAdapter
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactoryCustomParameters
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.core.selection.RequestContext
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import java.beans.PropertyChangeSupport
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.felis.core.compliance.ComplianceManager

/**
 * Makes a selector's adapters from the network factories registered in the adapter registry: one
 * per adapter config ("aACs") whose sdk id ("sI"), implementation ("fI") and ad type have a
 * factory; else from the mediation's own adapter [factories] (the in-house RTB's), the first whose
 * network and implementation match. An adapter config with no factory is left out of the waterfall.
 */
class AdAdapterRegistryImpl(
    private val adapterRegistry: AdapterRegistry,
    private val factories: Set<AdAdapterFactory> = emptySet(),
) : AdAdapterRegistry {
    /** Where the adapters' network proxies listen for the activity's pause and resume when the selection gives none. */
    private val activityEvents = PropertyChangeSupport(this)

    override fun getAdAdapters(
        adUnitConfig: NavidAdConfig.AdUnitConfig?,
        adSelector: AdSelectors,
        taskExecutorService: TaskExecutorService?,
        propertyChangeSupport: PropertyChangeSupport?,
        activity: Activity?,
    ): List<AdAdapter> {
        val selectorConfig = adUnitConfig?.adSelectorConfigs?.get(adSelector.beSelectorId) ?: return emptyList()
        val adType = adTypeOf(adSelector.adUnitType)
        return selectorConfig.adAdapterConfigs.orEmpty().mapNotNull { config ->
            val factory = adapterRegistry.findProxy(
                config.sdkId ?: return@mapNotNull null,
                adType,
                config.factoryImplementation ?: "DEFAULT",
                adSelector.beAdTypeId,
            ) as? BidderInfo ?: return@mapNotNull ownAdapter(config, selectorConfig, adSelector, taskExecutorService, propertyChangeSupport)
            val payload = config.ext.orEmpty().mapValues { it.value.toString() }
            val ad = factory.create(config.placement.orEmpty(), payload, false)
            val timeoutSecs = if (config.adapterLoadTimeoutSecs > 0) config.adapterLoadTimeoutSecs else selectorConfig.adapterLoadTimeoutSecs
            NetworkAdAdapter(config, adSelector.adUnitType, ad, TimeUnit.SECONDS.toMillis(timeoutSecs.toLong())).apply {
                val reloadSecs = if (config.bannerReloadIntervalSecs > 0) config.bannerReloadIntervalSecs else selectorConfig.bannerReloadIntervalSecs
                val refreshSecs = if (config.bannerRefreshIntervalSecs > 0) config.bannerRefreshIntervalSecs else selectorConfig.bannerRefreshIntervalSecs
                endingMillis = TimeUnit.SECONDS.toMillis(reloadSecs.toLong())
                completedMillis = TimeUnit.SECONDS.toMillis(refreshSecs.toLong())
            }
        }
    }

    private fun ownAdapter(
        config: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        adSelector: AdSelectors,
        taskExecutorService: TaskExecutorService?,
        propertyChangeSupport: PropertyChangeSupport?,
    ): AdAdapter? {
        val implementation = AdAdapterFactoryImpls.values().firstOrNull { it.name == config.factoryImplementation } ?: return null
        return factories.firstOrNull {
            (it.adNetworkId == null || it.adNetworkId == config.sdkId) && it.isMatchingFactory(adSelector.beAdTypeId, implementation)
        }?.createAdapter(adSelector.beAdTypeId, taskExecutorService, config, selectorConfig, AdAdapterFactoryCustomParameters(propertyChangeSupport ?: activityEvents))
    }

    private fun adTypeOf(adUnit: AdUnits): AdType2 = when (adUnit) {
        AdUnits.DEFAULT_BANNER -> AdType2.BANNER
        AdUnits.DEFAULT_REWARDED -> AdType2.REWARDED
        AdUnits.DEFAULT_MREC -> AdType2.MREC
        AdUnits.DEFAULT_SPLASH, AdUnits.HOT_SPLASH -> AdType2.SPLASH
        AdUnits.DEFAULT_DREAM_BUBBLE -> AdType2.DREAM_BUBBLE
        // The game-wall unit is the grid of icon ads.
        AdUnits.DEFAULT_NATIVE -> AdType2.GAME_WALL_GRID
        else -> AdType2.INTERSTITIAL
    }

    /**
     * One network ad in the selector's waterfall: loads it through the adapter contract on the main
     * thread and reports the outcome to the selector; once shown, its show events go to [showCallback].
     */
    class NetworkAdAdapter(
        val config: NavidAdConfig.AdAdapterConfig,
        val adUnit: AdUnits,
        val ad: Ad,
        private val loadTimeoutMillis: Long,
    ) : InterstitialAdAdapter, BannerAdAdapter, VideoAdapter, RtbDataConsumerAdapter {
        var endingMillis = 0L
        var completedMillis = 0L
        private var requestContext: RequestContext? = null
        private var initialized = false

        /** The callback of the load in progress, detached when the selector times the load out. */
        @Volatile
        private var pendingLoad: Callback? = null

        /** What the ad brought for the app as it loaded (its payloads). */
        @Volatile
        private var extras: Map<String, Any?> = emptyMap()

        override val cachedVideoItem: CachedAd = object : CachedAd {
            override val adapter: VideoAdapter get() = this@NetworkAdAdapter
        }

        override val adSession: AdSession = object : AdSession {
            override val o7AdsExtras: Map<String, Any?> get() = extras
        }

        override fun getAdExtras(): Map<String, Any?> = extras

        /** Where show events go: set by whoever shows this ad. */
        @Volatile
        var showCallback: AdCallback? = null

        override fun getAdProviderId(): String = config.adProviderId

        override fun getAdNetworkName(): String = config.sdkId

        override fun getEcpm(): Int = 0

        override fun getEndingTimeIntervalMillis(): Long = endingMillis

        override fun getCompletedTimeIntervalMillis(): Long = completedMillis

        override fun getAdapterLoadTimeoutMillis(): Long = loadTimeoutMillis

        override fun getRequestContext(): RequestContext? = requestContext

        override fun setRequestContext(requestContext: RequestContext?) {
            this.requestContext = requestContext
        }

        /** A header-bidding renderer renders the won bid that the selection hands it. */
        override fun isRtbDataConsumerAdapter(): Boolean = config.factoryImplementation == "HB_RENDERER"

        override fun setStorageCount(storageCount: Int) {}

        /** A network's ad; only the offline adapters (shipped with the app) are offline. */
        override fun isOfflineAd(): Boolean = false

        override fun loadNewAd(callback: AdAdapterLoadCallback<*>, activity: Activity, requestContext: RequestContext) {
            this.requestContext = requestContext
            @Suppress("UNCHECKED_CAST")
            val loadCallback = callback as AdAdapterLoadCallback<AdAdapter>
            val loader = ad as AdLoader
            if (!initialized) {
                initialized = true
                // The user's consent from the compliance; the adapter hands its network's consent
                // setter to the deferred callback, which applies it (as ads.adapter.DeferredCallback's
                // kind 0 does); the SDK start's status events that some adapters report there pass by.
                val consent = ComplianceManager.getInstance()
                val legislation = consent.legislationData(config.isIba, config.sdkId.orEmpty())
                loader.initialize(activity, legislation, {}, { (it as? PrivacyListener)?.applyConsent(consent.jurisdiction(), activity, legislation) })
            }
            // Starts here on the main thread, where the selector calls this; the adapter resumes it
            // on whatever thread its SDK answers.
            // A won bid (its markup and bid id) is what a header-bidding renderer loads.
            val params = requestContext.rtbContext?.let { Renderer(it.creative, it.seatBid?.path("bid")?.path(0)?.path("ext")?.path("bidId")?.textValue) } ?: Default()
            val adCallback = Callback(loadCallback)
            pendingLoad = adCallback
            CoroutineScope(Dispatchers.Unconfined).launch { loader.loadAd(activity, adCallback, params) }
        }

        override fun onAdTimeout(): Boolean {
            pendingLoad?.detach()
            return true
        }

        override fun cleanup() {
            ad.destroy()
        }

        override fun getStorageLoadedStates(): List<AdUnitResultStates> = listOf(AdUnitResultStates.READY)

        override fun getStorageLoadInvalidStates(): List<AdUnitResultStates> = listOf(AdUnitResultStates.EXPIRED)

        override fun useAdProviderIdForStorageCount(): Boolean = false

        /** Load outcomes go to the selector once; show events to whoever shows the ad. */
        private inner class Callback(private val loadCallback: AdAdapterLoadCallback<AdAdapter>) : AdCallback {
            private var answered = false

            fun detach() {
                answered = true
            }

            private fun loadFailed(error: AdError2) {
                if (answered) return
                answered = true
                val reason = AdAdapterLoadErrors.values().firstOrNull { it.name == error.code.name } ?: AdAdapterLoadErrors.OTHER
                loadCallback.adLoadFailed(this@NetworkAdAdapter, reason)
            }

            override fun onLoaded() {
                if (answered) return
                answered = true
                loadCallback.adLoaded(this@NetworkAdAdapter)
            }

            override fun onLoadFailed(error: AdError2) = loadFailed(error)

            override fun onError(error: AdError2) = loadFailed(error)

            override fun onShowStarted() { showCallback?.onShowStarted() }

            override fun onShown() { showCallback?.onShown() }

            override fun onShowFailed(error: AdError2) { showCallback?.onShowFailed(error) }

            override fun onImpression() { showCallback?.onImpression() }

            override fun onClicked() { showCallback?.onClicked() }

            override fun onRewarded() { showCallback?.onRewarded() }

            override fun onClosed() { showCallback?.onClosed() }

            override fun onPayloads(payloads: Map<String, Any?>) { extras = extras + payloads }
        }
    }
}
