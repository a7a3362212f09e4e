/*
 * Builds AppLovin ad adapters from navidad config entries for the ad selector. createAdapter
 * builds the SDK filters from the adapter config and rejects configs whose implementation id is
 * not in factoryImplementations. It then dispatches on the ad type to one of four private
 * builders. Each builder copies the adapter config into the adapter's constructor, fills a missing
 * load timeout from the selector config, and gives the adapter its own ActivityProvider over the
 * shared appServices. The returned adapter then gets timeoutInSeconds from the config.
 */
package com.ixtenix.inventory.navidad.adapters.applovin.mediation

import adapteractivity.ActivityProvider
import adapterfactory.AdAdapterFactory
import adapterfactory.AdapterFactoryParams
import adapterfactory.FilterFactory
import adapterfilter.AdapterFilter
import adtype.AdTypeId
import androidx.annotation.Keep
import applovinadapters.ApplovinBannerAdapter
import applovinadapters.ApplovinInterstitialAdapter
import applovinadapters.ApplovinRewardedAdapter
import applovinadapters.ApplovinRewardedInterstitialAdapter
import appservices.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import factoryimpl.FactoryImplementation
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import taskexecutor.TaskExecutorService

@Keep
class ApplovinMediationFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory
) : AdAdapterFactory() {

    override val adNetworkId: String = "AppLovin"

    /**
     * A config gets an adapter only when its implementation id maps to a member of this
     * one-element set; createAdapter returns null for all others.
     */
    override val factoryImplementations: Set<FactoryImplementation> = setOf(FactoryImplementation.TM)

    /**
     * Only banners get refresh and refresh-delay seconds, and only banners get no expiration
     * duration; for example, a null refreshSeconds with a selector default of 30 yields 30.
     */
    private fun createBannerAdAdapter(
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        sdkConfigs: List<AdapterFilter>
    ): ApplovinBannerAdapter {
        // Values not set on the adapter fall back to the ad selector's defaults
        return ApplovinBannerAdapter(
            adapterConfig.adProviderId,
            adapterConfig.sdkId,
            adapterConfig.placement,
            adapterConfig.bidding,
            adapterConfig.loadTimeoutSeconds ?: selectorConfig.defaultLoadTimeoutSeconds,
            adapterConfig.refreshSeconds ?: selectorConfig.defaultRefreshSeconds,
            adapterConfig.refreshDelaySeconds ?: selectorConfig.defaultRefreshDelaySeconds,
            sdkConfigs,
            appServices,
            ActivityProvider(appServices),
            adapterConfig.bid(),
            adapterConfig.cpmFloor
        )
    }

    /**
     * Expiration is passed as a Duration, so an expirationSeconds of 3600 becomes one hour, and a
     * null load timeout falls back to the selector default.
     */
    private fun createInterstitialAdAdapter(
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        sdkConfigs: List<AdapterFilter>
    ): ApplovinInterstitialAdapter {
        return ApplovinInterstitialAdapter(
            adapterConfig.adProviderId,
            adapterConfig.sdkId,
            adapterConfig.placement,
            adapterConfig.bidding,
            adapterConfig.loadTimeoutSeconds ?: selectorConfig.defaultLoadTimeoutSeconds,
            sdkConfigs,
            appServices,
            ActivityProvider(appServices),
            adapterConfig.bid(),
            adapterConfig.expirationSeconds.toDuration(DurationUnit.SECONDS),
            adapterConfig.cpmFloor
        )
    }

    /**
     * Takes the same arguments in the same order as the interstitial builder; only the adapter
     * class differs.
     */
    private fun createRewardedAdAdapter(
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        sdkConfigs: List<AdapterFilter>
    ): ApplovinRewardedAdapter {
        return ApplovinRewardedAdapter(
            adapterConfig.adProviderId,
            adapterConfig.sdkId,
            adapterConfig.placement,
            adapterConfig.bidding,
            adapterConfig.loadTimeoutSeconds ?: selectorConfig.defaultLoadTimeoutSeconds,
            sdkConfigs,
            appServices,
            ActivityProvider(appServices),
            adapterConfig.bid(),
            adapterConfig.expirationSeconds.toDuration(DurationUnit.SECONDS),
            adapterConfig.cpmFloor
        )
    }

    /**
     * Used only for REWARDED requests whose adapter type is REWARDED_INTERSTITIAL; its arguments
     * match the rewarded builder.
     */
    private fun createRewardedInterstitialAdapter(
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        sdkConfigs: List<AdapterFilter>
    ): ApplovinRewardedInterstitialAdapter {
        return ApplovinRewardedInterstitialAdapter(
            adapterConfig.adProviderId,
            adapterConfig.sdkId,
            adapterConfig.placement,
            adapterConfig.bidding,
            adapterConfig.loadTimeoutSeconds ?: selectorConfig.defaultLoadTimeoutSeconds,
            sdkConfigs,
            appServices,
            ActivityProvider(appServices),
            adapterConfig.bid(),
            adapterConfig.expirationSeconds.toDuration(DurationUnit.SECONDS),
            adapterConfig.cpmFloor
        )
    }

    /**
     * Returns null when the implementation id is unsupported or the ad type is not banner,
     * interstitial or rewarded; otherwise each call builds a new adapter.
     */
    override fun createAdapter(
        adTypeId: AdTypeId,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        extra: AdapterFactoryParams?
    ): AdAdapter? {
        // The filters are built before the implementation check, so createFilters runs even for
        // configs that are then rejected.
        val sdk = filterFactory.createFilters(adAdapterConfig)
        if (FactoryImplementation.fromId(adAdapterConfig.implementationId) !in factoryImplementations) {
            return null
        }
        return when (adTypeId) {
            AdTypeId.BANNER -> createBannerAdAdapter(adAdapterConfig, adSelectorConfig, sdk)

            AdTypeId.INTERSTITIAL -> createInterstitialAdAdapter(adAdapterConfig, adSelectorConfig, sdk)

            AdTypeId.REWARDED -> {
                // Rewarded requests split on adapter type: REWARDED_INTERSTITIAL configs get the
                // rewarded interstitial adapter, and any other type gets the plain rewarded one.
                if (adAdapterConfig.adapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
                    createRewardedInterstitialAdapter(adAdapterConfig, adSelectorConfig, sdk)
                } else {
                    createRewardedAdAdapter(adAdapterConfig, adSelectorConfig, sdk)
                }
            }

            else -> null
        }?.apply {
            // The safe call means this runs only on a non-null adapter; the value comes from a
            // different config field than the load timeout passed to the constructor.
            timeoutInSeconds = adAdapterConfig.timeoutInSeconds
        }
    }
}
