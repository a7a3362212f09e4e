/*
 * Builds banner, interstitial and rewarded ad adapters for external-bidding configurations.
 * createAdapter first checks for a payload and creates the filters and an impression tracker. It
 * then writes the price target and data-sharing flag into that payload and dispatches by ad type
 * to a builder. Each builder resolves a proxy factory from the SDK registry and creates a proxy
 * from the config's placement, ext entries and timeout. It then wraps that proxy in the matching
 * adapter. isMatchingFactory limits this factory to the HB implementations for the SDKs listed in
 * migratedSdks.
 */
package com.ixtenix.inventory.navidad.adapters.bidding

import adtypes.AdType

import androidx.annotation.Keep

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdapterConfig
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.SelectorConfig

import services.AppServices

import impressions.ImpressionStore

import logging.Logs

import factories.FactoryImplementation

import kotlin.Pair

import tracking.ImpTracker

import context.AdapterContext

import adapters.BannerAdapter
import adapters.InterstitialAdapter
import adapters.RewardedAdapter

import filters.AdapterFilter

import executors.TaskExecutorService

import adapterfactories.AdapterCallback
import adapterfactories.BaseAdAdapterFactory
import adapterfactories.FilterFactory

import proxies.AdProviderProxy
import proxies.AdProxy
import proxies.BannerAdProviderProxy
import proxies.FullpageAdProviderProxy
import proxies.ProxyFactory

/**
 * Uses app services for the SDK registry, adapter context and adapters, and the filter factory for
 * per-config filters.
 */
@Keep
class ExternalBiddingAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory,
): BaseAdAdapterFactory() {

    /**
     * Typed Nothing?, so null is the only value it can ever hold.
     */
    override val adNetworkId: Nothing? = null

    /**
     * Both createAdapter and isMatchingFactory accept only these two implementations.
     */
    override val factoryImplementations: Set<FactoryImplementation> = setOf(FactoryImplementation.HB, FactoryImplementation.HB_RENDERER)

    // SDKs whose external bidding is handled by this factory
    private val migratedSdks by lazy { setOf("Vungle", "SupersonicAds") }

    /**
     * On a registry match, returns the factory paired with a newly created proxy. Otherwise it
     * logs a warning and returns null, which makes the caller's builder return null.
     */
    private fun createProxyFactory(adType: AdType, config: AdapterConfig): Pair<ProxyFactory, AdProxy>? {
        val proxyFactory = appServices.sdkRegistry.find(config.sdkId, adType, config.settings)
        return if (proxyFactory != null) {
            val proxy = proxyFactory.create(config.placement, config.ext.toMap(), config.timeoutMs)
            proxyFactory to proxy
        } else {
            Logs.logger().warn("Couldn't find cx proxy factory for external sdk: {}", adType)
            null
        }
    }

    /**
     * Instead of the typed registry lookup, scans all external SDK factories for one whose
     * implementation id is the rewarded-interstitial system name and whose SDK id matches. The
     * warning names REWARDED as the ad type.
     */
    private fun createRwInterstitialProxyFactory(config: AdapterConfig): Pair<ProxyFactory, AdProxy>? {
        val proxyFactories = appServices.sdkRegistry.retrieveExternalSdkFactories()
        val proxyFactory = proxyFactories.find {
            it.implementationId == AdAdapterType.REWARDED_INTERSTITIAL.systemName && it.sdkId == config.sdkId
        }

        return if (proxyFactory != null) {
            val proxy = proxyFactory.create(config.placement, config.ext.toMap(), config.timeoutMs)
            proxyFactory to proxy
        } else {
            Logs.logger().warn("Couldn't find cx proxy factory for external sdk: {}", AdType.REWARDED)
            null
        }
    }

    /**
     * Mutates the payload in place. priceTarget is copied only when non-null, and data sharing is
     * set to true whenever a config is given.
     */
    private fun updateExternalParameters(config: AdapterConfig?) {
        config?.priceTarget?.let { priceTarget ->
            config.payload.priceTarget = priceTarget
        }
        config?.let {
            config.payload.isDataSharingAllowed = true
        }

    }

    override fun createAdapter(
        adType: AdType,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdapterConfig,
        adSelectorConfig: SelectorConfig,
        callback: AdapterCallback?
    ): AdAdapter? {
        // With no payload, nothing else is built and null is returned.
        val adapterPayload = adAdapterConfig.payload ?: return null
        var adapter: AdAdapter? = null
        val adapterFilters = filterFactory.createFilters(adAdapterConfig)
        val factoryImplementation = FactoryImplementation.fromSettings(adAdapterConfig.settings)
        // Each call gets a fresh tracker with its own impression store, sharing only the task
        // executor.
        val impTracker = ImpTracker(ImpressionStore(), taskExecutorService)
        // Runs before the builders, and adapterPayload is the same object, so adapters receive the
        // updated price target and flag.
        updateExternalParameters(adAdapterConfig)
        // Settings mapping to any other implementation return null, though the payload has already
        // been updated.
        if (factoryImplementations.contains(factoryImplementation)) {
            // Ad types other than banner, interstitial and rewarded yield null.
            adapter = when(adType) {
                AdType.BANNER -> createBannerAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, adapterPayload, impTracker)
                AdType.INTERSTITIAL -> createInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, adapterPayload, impTracker)
                AdType.REWARDED -> createRewardedAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, adapterPayload, impTracker)
                else -> null
            }

            // Display duration and close delay are applied only when a builder succeeded.
            adapter?.let {
                it.setDisplayDuration(adAdapterConfig.displayDurationMs)
                it.setCloseDelay(adAdapterConfig.closeDelayMs)
            }
        }
        return adapter
    }

    fun createBannerAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdapterConfig,
        selectorConfig: SelectorConfig?,
        adapterFilters: List<AdapterFilter>,
        adapterPayload: CyneTraPayload,
        impTracker: ImpTracker,
    ): AdAdapter? {
        val bannerProxyFactory = createProxyFactory(AdType.BANNER, adAdapterConfig) ?: return null
        val isStaticIntegration = bannerProxyFactory.first.isStaticIntegration()
        // Each value prefers the adapter config, then the selector config, then a default. For
        // example, adapter refresh null and selector 30 gives 30. Both null gives 0, while ads per
        // load and retries default to 1.
        val refreshInterval = adAdapterConfig.refreshIntervalSec ?: selectorConfig?.refreshIntervalSec ?: 0
        val maxAdsPerLoad = adAdapterConfig.maxAdsPerLoad ?: selectorConfig?.maxAdsPerLoad ?: 1
        val retryCount = adAdapterConfig.retryCount ?: selectorConfig?.retryCount ?: 1
        // The one proxy is passed twice, cast to its banner-proxy and provider-proxy types.
        return BannerAdapter(
            adAdapterConfig, isStaticIntegration, refreshInterval, maxAdsPerLoad, retryCount, adapterFilters,
            appServices, taskExecutorService,
            AdapterContext(appServices),
            bannerProxyFactory.second as BannerAdProviderProxy,
            bannerProxyFactory.second as AdProviderProxy,
            adapterPayload,
            impTracker
        )
    }

    fun createInterstitialAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdapterConfig,
        selectorConfig: SelectorConfig?,
        filters: List<AdapterFilter>?,
        adapterPayload: CyneTraPayload,
        impTracker: ImpTracker,
    ): AdAdapter? {
        val proxyFactory = createProxyFactory(AdType.INTERSTITIAL, adAdapterConfig) ?: return null
        val isStatic = proxyFactory.first.isStaticIntegration()
        // Unlike banners, refresh defaults to 1 when neither config sets it, and there are no
        // ads-per-load or retry settings.
        val refreshInterval = adAdapterConfig.refreshIntervalSec ?: selectorConfig?.refreshIntervalSec ?: 1
        return InterstitialAdapter(
            adAdapterConfig, isStatic, refreshInterval,
            filters,
            appServices, taskExecutorService,
            AdapterContext(appServices),
            proxyFactory.second as FullpageAdProviderProxy,
            proxyFactory.second as AdProviderProxy,
            adapterPayload,
            impTracker
        )
    }

    fun createRewardedAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdapterConfig,
        selectorConfig: SelectorConfig?,
        filters: List<AdapterFilter>?,
        adapterPayload: CyneTraPayload,
        impTracker: ImpTracker,
    ): AdAdapter? {
        // The rewarded-interstitial adapter type uses the external-factory scan, and every other
        // rewarded config uses the REWARDED registry lookup. A null from either ends the build
        // with null.
        val proxyFactory = if (adAdapterConfig.adapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
            createRwInterstitialProxyFactory(adAdapterConfig)
        } else {
            createProxyFactory(AdType.REWARDED, adAdapterConfig)
        } ?: return null
        val isStatic = proxyFactory.first.isStaticIntegration()
        val refreshInterval = adAdapterConfig.refreshIntervalSec ?: selectorConfig?.refreshIntervalSec ?: 1
        return RewardedAdapter(
            adAdapterConfig, isStatic, refreshInterval,
            filters,
            appServices, taskExecutorService,
            AdapterContext(appServices),
            proxyFactory.second as FullpageAdProviderProxy,
            proxyFactory.second as AdProviderProxy,
            adapterPayload,
            impTracker
        )
    }

    /**
     * Requires both conditions. A null implementation or sdkId is never contained in these sets,
     * so it never matches.
     */
    override fun isMatchingFactory(sdkId: String?, factoryImplementation: FactoryImplementation?): Boolean {
        return factoryImplementations.contains(factoryImplementation) && migratedSdks.contains(sdkId)
    }

}
