package com.ixtenix.inventory.navidad.adapters.vungle

import adfactory.AdFactoryType
import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import adevents.AdEventRegistry
import appservices.AppServices
import adtasks.AdTaskExecutor
import adservices.AdServicesWrapper
import adfilter.AdFilter
import taskexecutor.TaskExecutorService
import vungleadapters.HbBannerAdAdapter
import vungleadapters.HbInterstitialAdAdapter
import vungleadapters.HbRewardedAdAdapter
import vungleadapters.HbRewardedInterstitialAdAdapter
import adapterfactory.AdAdapterFactory
import adapterfactory.AdCallback
import adapterfactory.FilterFactory

@Keep
/**
 * Factory for creating Vungle Header Bidding ad adapters.
 *
 * Returns adapters for supported ad ad types:
 * * [HbBannerAdAdapter] - banner
 * * [HbInterstitialAdAdapter] - interstitial
 * * [HbRewardedAdAdapter] - video for rewarded video
 * * [HbRewardedInterstitialAdAdapter] - video for rewarded interstitial video
 *
 * [appServices] Services which give access to app internals.
 * [filterFactory] Filters that are applied on initialization of ad adapter.
 * [adNetworkId] Id of the ad network adapter that this factory will create
 * [factoryImplementations] Supported factory implementations
 */
internal class VungleHBAdAdapterFactory(
        private val appServices: AppServices,
        private val filterFactory: FilterFactory
) : AdAdapterFactory() {

    private val adNetworkId = "Vungle"

    /**
     * Both HB and HB_RENDERER configs are served by this factory. createAdapter returns null for
     * any factory name that maps to another type.
     */
    private val factoryImplementations: Set<AdFactoryType> = setOf(AdFactoryType.HB, AdFactoryType.HB_RENDERER)

    override fun getAdNetworkId(): String = adNetworkId

    override fun getFactoryImplementations(): Set<AdFactoryType> = factoryImplementations

    private fun createHBRewardedInterstitialAdapter(
            taskExecutorService: TaskExecutorService,
            adAdapterConfig: NavidAdConfig.AdAdapterConfig,
            adSelectorConfig: NavidAdConfig.AdSelectorConfig,
            filters: List<AdFilter>,
            adTaskExecutor: AdTaskExecutor): HbRewardedInterstitialAdAdapter {
        // The `!!` on adProviderId, sdkId and placement throws NullPointerException when the
        // config lacks them. extras may still be null for this type.
        return HbRewardedInterstitialAdAdapter(
                floorPrice = adAdapterConfig.bidPrice(),
                timeoutSeconds = adAdapterConfig.timeout
                        ?: adSelectorConfig.defaultTimeout,
                appServices = appServices,
                adTaskExecutor = adTaskExecutor,
                adServices = AdServicesWrapper(appServices),
                taskExecutorService = taskExecutorService,
                adFactoryId = adAdapterConfig.adProviderId!!,
                sdkId = adAdapterConfig.sdkId!!,
                filters = filters,
                placement = adAdapterConfig.placement!!,
                extras = adAdapterConfig.extras(),
                enabled = adAdapterConfig.enabled)
    }

    /**
     * Creates instance of [HbBannerAdAdapter].
     *
     * [taskExecutorService] Service for executing tasks on threads.
     * [adAdapterConfig] Configuration for [HbBannerAdAdapter].
     * [adSelectorConfig] Configuration for default ad selector values.
     * [filters] List of filters determining whether this adapter should be executed or not.
     * [adTaskExecutor] ALL tasks from the banner ad adapter will be scheduled here
     * @return Instance of [HbBannerAdAdapter].
     */
    private fun createHbBannerAdAdapter(
            taskExecutorService: TaskExecutorService,
            adAdapterConfig: NavidAdConfig.AdAdapterConfig,
            adSelectorConfig: NavidAdConfig.AdSelectorConfig,
            filters: List<AdFilter>,
            adTaskExecutor: AdTaskExecutor): HbBannerAdAdapter {
        // Unlike the other Hb adapters, banner also requires extras() to be non-null and throws
        // otherwise. It also takes two extra values that fall back to selector defaults.
        return HbBannerAdAdapter(
                floorPrice = adAdapterConfig.bidPrice(),
                timeoutSeconds = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout,
                cacheValidityTimeSeconds = adAdapterConfig.cacheValidityTime ?: adSelectorConfig.defaultCacheValidityTime,
                cacheExpiryTimeSeconds = adAdapterConfig.cacheTime ?: adSelectorConfig.defaultCacheTime,
                appServices = appServices,
                adTaskExecutor = adTaskExecutor,
                adServices = AdServicesWrapper(appServices),
                taskExecutorService = taskExecutorService,
                adFactoryId = adAdapterConfig.adProviderId!!,
                sdkId = adAdapterConfig.sdkId!!,
                filters = filters,
                placement = adAdapterConfig.placement!!,
                extras = adAdapterConfig.extras()!!,
                enabled = adAdapterConfig.enabled)
    }

    /**
     * Creates instance of [HbInterstitialAdAdapter].
     *
     * [taskExecutorService] Service for executing tasks on threads.
     * [adAdapterConfig] Configuration for [HbInterstitialAdAdapter].
     * [adSelectorConfig] Configuration for default ad selector values.
     * [filters] List of filters determining whether this adapter should be executed or not.
     * [adTaskExecutor] ALL tasks from the interstitial ad adapter will be scheduled here
     * @return Instance of [HbInterstitialAdAdapter].
     */
    private fun createHbInterstitialAdAdapter(
            taskExecutorService: TaskExecutorService,
            adAdapterConfig: NavidAdConfig.AdAdapterConfig,
            adSelectorConfig: NavidAdConfig.AdSelectorConfig,
            filters: List<AdFilter>,
            adTaskExecutor: AdTaskExecutor): HbInterstitialAdAdapter {
        // Fallback rules match banner: the adapter timeout wins over defaultTimeout only when it
        // is not null.
        return HbInterstitialAdAdapter(
                floorPrice = adAdapterConfig.bidPrice(),
                timeoutSeconds = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout,
                appServices = appServices,
                adTaskExecutor = adTaskExecutor,
                adServices = AdServicesWrapper(appServices),
                taskExecutorService = taskExecutorService,
                adFactoryId = adAdapterConfig.adProviderId!!,
                sdkId = adAdapterConfig.sdkId!!,
                filters = filters,
                placement = adAdapterConfig.placement!!,
                extras = adAdapterConfig.extras(),
                enabled = adAdapterConfig.enabled)
    }

    /**
     * Creates instance of [HbRewardedAdAdapter].
     *
     * [taskExecutorService] Service for executing tasks on threads.
     * [adAdapterConfig] Configuration for [HbRewardedAdAdapter].
     * [adSelectorConfig] Configuration for default ad selector values.
     * [filters] List of filters determining whether this adapter should be executed or not.
     * [adTaskExecutor] ALL tasks from the rewarded ad adapter will be scheduled here
     * @return Instance of [HbRewardedAdAdapter].
     */
    private fun createHbRewardedAdAdapter(
            taskExecutorService: TaskExecutorService,
            adAdapterConfig: NavidAdConfig.AdAdapterConfig,
            adSelectorConfig: NavidAdConfig.AdSelectorConfig,
            filters: List<AdFilter>,
            adTaskExecutor: AdTaskExecutor): HbRewardedAdAdapter {
        return HbRewardedAdAdapter(
                floorPrice = adAdapterConfig.bidPrice(),
                timeoutSeconds = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout,
                appServices = appServices,
                adTaskExecutor = adTaskExecutor,
                adServices = AdServicesWrapper(appServices),
                taskExecutorService = taskExecutorService,
                adFactoryId = adAdapterConfig.adProviderId!!,
                sdkId = adAdapterConfig.sdkId!!,
                filters = filters,
                placement = adAdapterConfig.placement!!,
                extras = adAdapterConfig.extras(),
                enabled = adAdapterConfig.enabled)
    }

    /**
     * Creates an adapter given an [adTypeId].
     *
     * @param adTypeId Identifies the ad type for which the adapter is created.
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for the ad adapter.
     * @param adSelectorConfig Configuration for default ad selector values.
     * @return Instance of the corresponding ad adapter for [adTypeId].
     */
    override fun createAdapter(adTypeId: String,
                               taskExecutorService: TaskExecutorService,
                               adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                               adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                               callback: AdCallback?): AdAdapter? {

        val filters = filterFactory.createFilters(adAdapterConfig, appServices)
        // The config's factoryName decides whether this factory serves the request at all, and the
        // result is checked at the gate below.
        val factoryType = AdFactoryType.fromName(adAdapterConfig.factoryName)
        // A new event registry and task executor are made per call, so adapters built by separate
        // calls never share scheduled tasks. Both are created even when null is returned.
        val adEventRegistry = AdEventRegistry()
        val adTaskExecutor = AdTaskExecutor(adEventRegistry, taskExecutorService)

        // Adapters are built only for HB or HB_RENDERER. Filters and the executor above are still
        // created for other types.
        return if (factoryImplementations.contains(factoryType)) {
            // Assigned after construction, separately from the bidPrice() value passed as the
            // constructor's floorPrice argument.
            val floorPrice = adAdapterConfig.floorPrice
            // There is no "mrec" case, so mrec requests return null from this factory.
            when (adTypeId) {
                "banner" -> createHbBannerAdAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters, adTaskExecutor).also { it.floorPrice = floorPrice }
                "interstitial" -> createHbInterstitialAdAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters, adTaskExecutor).also { it.floorPrice = floorPrice }
                "video" -> when (adAdapterConfig.adType) {
                    // Only REWARDED_INTERSTITIAL selects the rewarded interstitial adapter. Every
                    // other adType under "video" builds the rewarded adapter.
                    AdAdapterType.REWARDED_INTERSTITIAL ->
                        createHBRewardedInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters, adTaskExecutor).also { it.floorPrice = floorPrice }
                    else -> createHbRewardedAdAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters, adTaskExecutor).also { it.floorPrice = floorPrice }
                }
                else -> null
            }
        } else {
            // Unsupported factory type: no adapter is created for any adTypeId.
            null
        }

    }
}
