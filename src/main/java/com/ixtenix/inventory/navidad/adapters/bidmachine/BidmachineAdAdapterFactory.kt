/*
 * Builds BidMachine header-bidding ad adapters from adapter and selector configuration.
 * createAdapter runs on each request: it builds the filter list, a fresh event registry and a task
 * executor, then passes them to one of four private builders chosen by the ad type id. Each
 * builder reads enabled state, price threshold and payload from the adapter config. Where the
 * adapter config has no timeout, the builder uses the selector config's timeout. Each builder then
 * asserts that placement id, ad unit id and custom params are present. createAdapter sets the
 * price floor on the new adapter afterwards, so the constructors never see it.
 */
package com.ixtenix.inventory.navidad.adapters.bidmachine

import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import factorytypes.AdFactoryType
import events.AdEventRegistry
import services.AppServices
import adtasks.AdTaskExecutor
import adservices.AdServicesWrapper
import filters.AdFilter
import executors.TaskExecutorService
import adapters.BannerAdapter
import adapters.InterstitialAdapter
import adapters.RewardedAdapter
import adapters.RewardedInterstitialAdapter
import factory.AdAdapterFactory
import factory.AdCallback
import factory.FilterFactory

@Keep
class BidmachineAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory,
) : AdAdapterFactory() {
    /**
     * Network identifier this factory reports to the base factory.
     */
    override val adNetworkId = "BidMachine"

    /**
     * Only the HB and HB_RENDERER roles are declared.
     */
    override val factoryImplementations = setOf(AdFactoryType.HB, AdFactoryType.HB_RENDERER)

    /**
     * Banner is the only builder that also resolves load and show timeouts, and the only one that
     * asserts the payload is non-null before passing it on.
     */
    private fun createHbBannerAdAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adFilters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor,
    ): BannerAdapter {
        val enabled = adAdapterConfig.enabled
        val priceThreshold = adAdapterConfig.priceThreshold()
        val payload = adAdapterConfig.payload()

        // The adapter-level value wins and the selector value is only a fallback: an adapter
        // timeout of null with a selector timeout of 5000 gives 5000, while an adapter timeout of
        // 3000 gives 3000 whatever the selector holds.
        val timeout = adAdapterConfig.timeout
            ?: adSelectorConfig.timeout
        val loadTimeout = adAdapterConfig.loadTimeout
            ?: adSelectorConfig.loadTimeout
        val showTimeout = adAdapterConfig.showTimeout
            ?: adSelectorConfig.showTimeout

        val adServicesWrapper = AdServicesWrapper(appServices)
        // Each !! throws NullPointerException when the config lacks the field, so banner configs
        // must carry placementId, adUnitId and customParams.
        val placementId = adAdapterConfig.placementId!!
        val adUnitId = adAdapterConfig.adUnitId!!
        val customParams = adAdapterConfig.customParams!!

        // The arguments are positional, so reordering them here or in the constructor silently
        // swaps values of the same type, such as the three timeouts.
        return BannerAdapter(
            priceThreshold,
            timeout,
            loadTimeout,
            showTimeout,
            appServices,
            adTaskExecutor,
            adServicesWrapper,
            taskExecutorService,
            placementId,
            adUnitId,
            adFilters,
            customParams,
            payload!!,
            enabled,
        )
    }

    /**
     * Resolves a single timeout with the same adapter-then-selector fallback and passes the
     * payload through without a null check.
     */
    private fun createHbInterstitialAdAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adFilters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor,
    ): InterstitialAdapter {
        val enabled = adAdapterConfig.enabled
        val priceThreshold = adAdapterConfig.priceThreshold()
        val payload = adAdapterConfig.payload()

        val timeout = adAdapterConfig.timeout
            ?: adSelectorConfig.timeout

        val adServicesWrapper = AdServicesWrapper(appServices)
        val placementId = adAdapterConfig.placementId!!
        val adUnitId = adAdapterConfig.adUnitId!!
        val customParams = adAdapterConfig.customParams!!

        return InterstitialAdapter(
            priceThreshold,
            timeout,
            appServices,
            adTaskExecutor,
            adServicesWrapper,
            taskExecutorService,
            placementId,
            adUnitId,
            adFilters,
            customParams,
            payload,
            enabled,
        )
    }

    /**
     * Built the same way as the interstitial adapter: one timeout, the same asserted ids and
     * params, and an unchecked payload.
     */
    private fun createHbRewardedAdAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adFilters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor,
    ): RewardedAdapter {
        val enabled = adAdapterConfig.enabled
        val priceThreshold = adAdapterConfig.priceThreshold()
        val payload = adAdapterConfig.payload()

        val timeout = adAdapterConfig.timeout
            ?: adSelectorConfig.timeout

        val adServicesWrapper = AdServicesWrapper(appServices)
        val placementId = adAdapterConfig.placementId!!
        val adUnitId = adAdapterConfig.adUnitId!!
        val customParams = adAdapterConfig.customParams!!

        return RewardedAdapter(
            priceThreshold,
            timeout,
            appServices,
            adTaskExecutor,
            adServicesWrapper,
            taskExecutorService,
            placementId,
            adUnitId,
            adFilters,
            customParams,
            payload,
            enabled,
        )
    }

    /**
     * Same shape as the rewarded builder. createAdapter chooses it only for the "video" type when
     * the config is marked REWARDED_INTERSTITIAL.
     */
    private fun createHbRewardedInterstitialAdAdapter(
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adFilters: List<AdFilter>,
        adTaskExecutor: AdTaskExecutor,
    ): RewardedInterstitialAdapter {
        val enabled = adAdapterConfig.enabled
        val priceThreshold = adAdapterConfig.priceThreshold()
        val payload = adAdapterConfig.payload()

        val timeout = adAdapterConfig.timeout
            ?: adSelectorConfig.timeout

        val adServicesWrapper = AdServicesWrapper(appServices)
        val placementId = adAdapterConfig.placementId!!
        val adUnitId = adAdapterConfig.adUnitId!!
        val customParams = adAdapterConfig.customParams!!

        return RewardedInterstitialAdapter(
            priceThreshold,
            timeout,
            appServices,
            adTaskExecutor,
            adServicesWrapper,
            taskExecutorService,
            placementId,
            adUnitId,
            adFilters,
            customParams,
            payload,
            enabled,
        )
    }

    /**
     * Returns null for any ad type id other than "banner", "interstitial" or "video". The caller
     * must treat null as "not supported", not as a failure.
     */
    override fun createAdapter(
        adTypeId: String,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        optimizerCallback: AdCallback?,
    ): AdAdapter? {
        // Filters are built before dispatch and handed to whichever adapter is created.
        val adFilters = filterFactory.createInstanceList(adAdapterConfig, appServices)

        // A new registry and executor are made on every call, so adapters from separate calls
        // never share event state.
        val eventRegistry = AdEventRegistry()
        val adTaskExecutor = AdTaskExecutor(eventRegistry, taskExecutorService)

        val priceFloor = adAdapterConfig.priceFloor

        // For "video" the adapter type decides the result: REWARDED_INTERSTITIAL gives a
        // RewardedInterstitialAdapter, and any other value, including null, gives a
        // RewardedAdapter. An unknown id such as "native" gives null.
        val adapter =
            when (adTypeId) {
                "banner" ->
                    createHbBannerAdAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        adFilters,
                        adTaskExecutor,
                    )
                "interstitial" ->
                    createHbInterstitialAdAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        adFilters,
                        adTaskExecutor,
                    )

                "video" ->
                    if (adAdapterConfig.adAdapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
                        createHbRewardedInterstitialAdAdapter(
                            taskExecutorService,
                            adAdapterConfig,
                            adSelectorConfig,
                            adFilters,
                            adTaskExecutor,
                        )
                    } else {
                        createHbRewardedAdAdapter(
                            taskExecutorService,
                            adAdapterConfig,
                            adSelectorConfig,
                            adFilters,
                            adTaskExecutor,
                        )
                    }

                else -> null
            }

        // The floor is applied after construction and skipped when no adapter was built.
        adapter?.priceFloor = priceFloor
        return adapter
    }
}
