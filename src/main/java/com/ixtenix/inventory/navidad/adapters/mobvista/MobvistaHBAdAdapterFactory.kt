/*
 * Builds Mobvista header-bidding ad adapters for banner, rewarded video and interstitial
 * placements from per-adapter config, using the selector config for missing sizes. A call to
 * createAdapter first builds the config's filters and a new event registry and task executor. It
 * then returns null unless the config's factory type is HB_RENDERER. Otherwise it picks one of
 * three private builders by the ad type string and copies the configured max price onto the
 * adapter. Every builder uses the constructor's app services and wraps them in a new
 * AdServicesWrapper.
 */
package com.ixtenix.inventory.navidad.adapters.mobvista

import ak.AdFactoryType
import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import di.AdEventRegistry
import fh.AppServices
import fi.AdTaskExecutor
import gj.AdServicesWrapper
import hj.AdFilter
import jj.TaskExecutorService
import pj.AdAdapterFactory
import pj.AdCallback
import pj.FilterFactory
import xh.MobvistaHBBannerAdAdapter
import xh.MobvistaHBInterstitialAdAdapter
import xh.MobvistaHBRewardedAdAdapter

/**
 * Header bidding ad adapter factory for Mobvista.
 */
@Keep
class MobvistaHBAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory,
) : AdAdapterFactory() {

    override val adNetworkId = "Mobvista"

    /**
     * createAdapter checks the config's factory type against this set, so any type other than
     * HB_RENDERER yields null.
     */
    override val factoryImplementations = setOf(AdFactoryType.HB_RENDERER)

    /**
     * Width, height and maxHeight fall back to the selector defaults when the config leaves them
     * null; for example, a null config width with a default width of 320 gives 320. The
     * checkNotNull calls throw IllegalStateException when extras, adUnitId, placement or headers
     * is missing, so a banner config must supply all four.
     */
    private fun createHbBannerAdAdapter(
        internalExecutor: TaskExecutorService,
        config: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        filters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor
    ) = MobvistaHBBannerAdAdapter(
        priceFloor = config.priceFloor(),
        enabled = config.enabled,
        internalExecutor = internalExecutor,
        extras = checkNotNull(config.extras()),
        width = config.width ?: selectorConfig.defaultWidth,
        height = config.height ?: selectorConfig.defaultHeight,
        maxHeight = config.maxHeight ?: selectorConfig.defaultMaxHeight,
        appServices = appServices,
        adTaskExecutor = adTaskExecutor,
        adServicesWrapper = AdServicesWrapper(appServices),
        adUnitId = checkNotNull(config.adUnitId),
        placement = checkNotNull(config.placement),
        filters = filters,
        headers = checkNotNull(config.headers)
    )

    /**
     * Requires the same four non-null fields as the banner builder, but it passes only width, so
     * any configured height or maxHeight is ignored.
     */
    private fun createHbInterstitialAdAdapter(
        internalExecutor: TaskExecutorService,
        config: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        filters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor
    ) = MobvistaHBInterstitialAdAdapter(
        priceFloor = config.priceFloor(),
        enabled = config.enabled,
        internalExecutor = internalExecutor,
        extras = checkNotNull(config.extras()),
        width = config.width ?: selectorConfig.defaultWidth,
        appServices = appServices,
        adTaskExecutor = adTaskExecutor,
        adServicesWrapper = AdServicesWrapper(appServices),
        adUnitId = checkNotNull(config.adUnitId),
        placement = checkNotNull(config.placement),
        filters = filters,
        headers = checkNotNull(config.headers)
    )

    /**
     * Used for the "video" ad type and takes the same fields as the interstitial builder.
     */
    private fun createHbRewardedAdAdapter(
        internalExecutor: TaskExecutorService,
        config: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        filters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor
    ) = MobvistaHBRewardedAdAdapter(
        priceFloor = config.priceFloor(),
        enabled = config.enabled,
        internalExecutor = internalExecutor,
        extras = checkNotNull(config.extras()),
        width = config.width ?: selectorConfig.defaultWidth,
        appServices = appServices,
        adTaskExecutor = adTaskExecutor,
        adServicesWrapper = AdServicesWrapper(appServices),
        adUnitId = checkNotNull(config.adUnitId),
        placement = checkNotNull(config.placement),
        filters = filters,
        headers = checkNotNull(config.headers)
    )

    /**
     * Creates an [AdAdapter] object based on the ad type provided.
     *
     * @param adTypeId The type of ad. Can be 'video', 'banner' or 'interstitial'; any other type yields null
     * @param taskExecutorService The [TaskExecutorService] handed to the created adapter
     * @param adAdapterConfig Configuration of the ad adapter
     * @param adSelectorConfig Supplies default values for the [AdAdapter]
     */
    override fun createAdapter(
        adTypeId: String,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adCallback: AdCallback?
    ): AdAdapter? {
        // Filters are built before the factory-type check, so they are created even when the call
        // then returns null.
        val filters = filterFactory.createFilters(adAdapterConfig, appServices)

        val factoryType = AdFactoryType.fromValue(adAdapterConfig.factoryType)
        // Each call creates its own registry and executor, so adapters made by this factory do not
        // share them.
        val adEventRegistry = AdEventRegistry()
        val adTaskExecutor = AdTaskExecutor(adEventRegistry, taskExecutorService)

        // This check runs before any builder, so a config with another factory type returns null
        // without reaching the checkNotNull calls.
        if (!factoryImplementations.contains(factoryType)) {
            return null
        }

        // Max price is not a builder argument, so each branch sets it on the new adapter after
        // construction.
        val maxPrice = adAdapterConfig.maxPrice
        // Matching is exact and case-sensitive, so a value such as "Banner" falls to the else
        // branch and yields null.
        val adapter = when (adTypeId) {
            "banner" -> createHbBannerAdAdapter(
                taskExecutorService,
                adAdapterConfig,
                adSelectorConfig,
                filters,
                adTaskExecutor
            ).apply {
                this.maxPrice = maxPrice
            }

            "video" -> createHbRewardedAdAdapter(
                taskExecutorService,
                adAdapterConfig,
                adSelectorConfig,
                filters,
                adTaskExecutor
            ).apply {
                this.maxPrice = maxPrice
            }

            "interstitial" -> createHbInterstitialAdAdapter(
                taskExecutorService,
                adAdapterConfig,
                adSelectorConfig,
                filters,
                adTaskExecutor
            ).apply {
                this.maxPrice = maxPrice
            }

            else -> null
        }

        return adapter
    }
}
