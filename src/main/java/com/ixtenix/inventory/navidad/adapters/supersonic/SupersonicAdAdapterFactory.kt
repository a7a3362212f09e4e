package com.ixtenix.inventory.navidad.adapters.supersonic

import adfactory.AdFactoryType
import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import appservices.AppServices
import adservices.AdServicesWrapper
import adfilter.AdFilter
import taskexecutor.TaskExecutorService
import supersonicadapters.BannerAdapter
import supersonicadapters.InterstitialAdapter
import supersonicadapters.MrecAdapter
import supersonicadapters.PropertyListener
import supersonicadapters.RewardedAdapter
import supersonicadapters.RewardedInterstitialAdapter
import adapterfactory.AdAdapterFactory
import adapterfactory.AdCallback
import adapterfactory.FilterFactory

@Keep
/**
 * Factory for creating Supersonic ad adapters.
 *
 * Returns adapters for supported ad ad types:
 *
 * * [BannerAdapter]
 * * [MrecAdapter]
 * * [InterstitialAdapter]
 * * [RewardedAdapter]
 * * [RewardedInterstitialAdapter]
 *
 * @property appServices Services which give access to app internals.
 * @property filterFactory Filters that are applied on initialization of ad adapter.
 * @property adNetworkId the name of the adapter the factory will create
 * @property factoryImplementations supported factory implementations
 */
internal class SupersonicAdAdapterFactory(
        private val appServices: AppServices,
        private val filterFactory: FilterFactory
) : AdAdapterFactory() {

    private val adNetworkId = "SupersonicAds"

    /**
     * Only DEFAULT is advertised. Unlike the header-bidding factory, createAdapter here never
     * checks the config's factory name against this set.
     */
    private val factoryImplementations: Set<AdFactoryType> = setOf(AdFactoryType.DEFAULT)

    override fun getAdNetworkId(): String = adNetworkId

    override fun getFactoryImplementations(): Set<AdFactoryType> = factoryImplementations

    /**
     * Creates a [BannerAdapter] adapter.
     *
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for [BannerAdapter].
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param filters List of filters determining whether this adapter should be executed or not.
     * @return Instance of [BannerAdapter].
     */
    private fun createBannerAdapter(taskExecutorService: TaskExecutorService,
                                    adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                    adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                    filters: List<AdFilter>): BannerAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.enabled
        // Each per-adapter value falls back to the selector default only when it is null, so an
        // explicit 0 in the adapter config is kept. For example, timeout null and defaultTimeout
        // 10 gives 10.
        val timeout = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout
        val retries = adAdapterConfig.retries ?: adSelectorConfig.defaultRetries
        val cacheTime = adAdapterConfig.cacheTime ?: adSelectorConfig.defaultCacheTime
        // The config placement is passed to the adapter as the banner type.
        val supersonicBannerType = adAdapterConfig.placement
        val adServices = AdServicesWrapper(appServices)
        // bidPrice() goes to the constructor. The config's floorPrice is set on the adapter
        // separately in createAdapter.
        val bidPrice = adAdapterConfig.bidPrice()

        return BannerAdapter(adFactoryId, sdkId, enabled, timeout, retries, cacheTime, supersonicBannerType, filters, appServices, taskExecutorService, adServices, bidPrice)
    }

    /**
     * Creates a [MrecAdapter]. Only timeout takes a selector default here, because the constructor
     * takes no retries or cache time.
     */
    private fun createMrecAdapter(taskExecutorService: TaskExecutorService,
                                  adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                  adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                  filters: List<AdFilter>): MrecAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.enabled
        val timeout = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout
        val supersonicMrecType = adAdapterConfig.placement
        val adServices = AdServicesWrapper(appServices)
        val bidPrice = adAdapterConfig.bidPrice()

        return MrecAdapter(adFactoryId, sdkId, enabled, timeout, supersonicMrecType, filters, appServices, taskExecutorService, adServices, bidPrice)
    }

    /**
     * Creates a [InterstitialAdapter] adapter.
     *
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for [InterstitialAdapter].
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param filters List of filters determining whether this adapter should be executed or not.
     * @return Instance of [InterstitialAdapter].
     */
    private fun createInterstitialAdapter(taskExecutorService: TaskExecutorService,
                                          adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                          adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                          filters: List<AdFilter>): InterstitialAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.enabled
        val timeout = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout
        val supersonicInterstitialId = adAdapterConfig.placement
        val adServices = AdServicesWrapper(appServices)
        val bidPrice = adAdapterConfig.bidPrice()

        return InterstitialAdapter(adFactoryId, sdkId, enabled, timeout, supersonicInterstitialId, filters, appServices, taskExecutorService, adServices, bidPrice)
    }

    /**
     * Creates a [RewardedAdapter] adapter.
     *
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for [RewardedAdapter].
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param filters List of filters determining whether this adapter should be executed or not.
     * @return Instance of [RewardedAdapter].
     */
    private fun createRewardedAdapter(taskExecutorService: TaskExecutorService,
                                      adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                      adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                      filters: List<AdFilter>): RewardedAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.enabled
        val timeout = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout
        val supersonicRewardedId = adAdapterConfig.placement
        val adServices = AdServicesWrapper(appServices)
        val bidPrice = adAdapterConfig.bidPrice()

        return RewardedAdapter(adFactoryId, sdkId, enabled, timeout, supersonicRewardedId, filters, appServices, taskExecutorService, adServices, bidPrice)
    }

    /**
     * Creates a [RewardedInterstitialAdapter]. It is reached only for "video" when the config
     * adType is REWARDED_INTERSTITIAL.
     */
    private fun createRewardedInterstitialAdapter(taskExecutorService: TaskExecutorService,
                                                  adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                                  adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                                  filters: List<AdFilter>): RewardedInterstitialAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.enabled
        val timeout = adAdapterConfig.timeout ?: adSelectorConfig.defaultTimeout
        val supersonicRewardedInterstitialId = adAdapterConfig.placement
        val adServices = AdServicesWrapper(appServices)
        val bidPrice = adAdapterConfig.bidPrice()

        return RewardedInterstitialAdapter(adFactoryId, sdkId, enabled, timeout, supersonicRewardedInterstitialId, filters, appServices, taskExecutorService, adServices, bidPrice)
    }

    /**
     * Creates an adapter given an [adTypeId].
     *
     * @param adTypeId Identifies the ad type for which the adapter is created.
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for the ad adapter.
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param callback Used to collect events and listeners on child adapters.
     * @return Instance of the corresponding ad adapter for [adTypeId].
     */
    override fun createAdapter(adTypeId: String,
                               taskExecutorService: TaskExecutorService,
                               adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                               adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                               callback: AdCallback?): AdAdapter? {

        // Filters are built once per call and handed to whichever adapter is created.
        val filters = filterFactory.createFilters(adAdapterConfig, appServices)

        // The shared listener is registered on every call, before the type is checked, so it is
        // added even when null is returned.
        callback?.changeSupport?.addPropertyChangeListener(PropertyListener.Instance)

        // floorPrice is read once and assigned to the adapter after construction.
        val floorPrice = adAdapterConfig.floorPrice
        // adTypeId is matched as an exact, case-sensitive string. Any other value, such as "mrec"
        // spelled differently, returns null after the filters are built.
        return when (adTypeId) {
            "banner" -> createBannerAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters).also { it.floorPrice = floorPrice }
            "mrec" -> createMrecAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters).also { it.floorPrice = floorPrice }
            "interstitial" -> createInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters).also { it.floorPrice = floorPrice }
            "video" -> when (adAdapterConfig.adType) {
                // For "video" the config's adType decides: only REWARDED_INTERSTITIAL builds the
                // rewarded interstitial adapter, and any other adType builds the plain rewarded
                // adapter.
                AdAdapterType.REWARDED_INTERSTITIAL -> createRewardedInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters).also { it.floorPrice = floorPrice }
                else -> createRewardedAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters)
            }
            else -> null
        }
    }

}
