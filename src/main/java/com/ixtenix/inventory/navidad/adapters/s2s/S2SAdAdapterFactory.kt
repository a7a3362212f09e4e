/*
 * Builds ad adapters for the "Adx" network from per-adapter and selector configuration.
 * createAdapter first turns the adapter config and app services into filter options, then picks an
 * ad class by the ad type id. Each branch gets the same provider, SDK, placement, RTB payload,
 * token and tag values, plus a new AdServicesWrapper around the shared appServices. Per-adapter
 * values that are null fall back to the selector config's values.
 */
package com.ixtenix.inventory.navidad.adapters.s2s

import ak.AdFactoryType
import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import fh.AppServices
import gj.AdServicesWrapper
import ii.NotsyBannerAdSized
import ii.NotsyInterstitialAd
import ii.NotsyRewardedAd
import jj.TaskExecutorService
import kh.AdNetworkManager
import pj.AdAdapterFactory
import pj.AdCallback
import pj.FilterFactory

@Keep
class S2SAdAdapterFactory(
    val appServices: AppServices,
    val filterFactory: FilterFactory
) : AdAdapterFactory() {

    /**
     * Key passed to AdNetworkManager.getInstance in every branch of createAdapter.
     */
    override val adNetworkId: String = "Adx"

    /**
     * The only factory type this factory declares.
     */
    override val factoryImplementations: Set<AdFactoryType> = setOf(AdFactoryType.TM)

    override fun createAdapter(
        adTypeId: String,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adCallback: AdCallback?
    ): AdAdapter? {
        // Built once per call and shared by whichever adapter the when expression creates.
        val adOptions = filterFactory.createFilters(adAdapterConfig, appServices)
        AdFactoryType.fromValue(adAdapterConfig.adFactoryType)

        // Matching is exact and case-sensitive. For "banner", width and height also fall back to
        // the selector config, and the AdNetworkManager instance is passed into the ad.
        return when (adTypeId) {
            "interstitial" -> {
                AdNetworkManager.getInstance(adNetworkId)
                // Priority uses the adapter config's value when it is non-null, otherwise the
                // selector's; e.g. adapter null and selector 5 gives 5.
                NotsyInterstitialAd(
                    adAdapterConfig.adProviderId,
                    adAdapterConfig.sdkId,
                    adAdapterConfig.enabled,
                    adAdapterConfig.priority ?: adSelectorConfig.priority,
                    adAdapterConfig.placement,
                    adAdapterConfig.rtbPayload(),
                    adOptions,
                    appServices,
                    taskExecutorService,
                    AdServicesWrapper(appServices),
                    adAdapterConfig.adToken,
                    adAdapterConfig.adTag
                )
            }
            "video" -> {
                AdNetworkManager.getInstance(adNetworkId)
                // Takes the same arguments, in the same order, as the interstitial branch.
                NotsyRewardedAd(
                    adAdapterConfig.adProviderId,
                    adAdapterConfig.sdkId,
                    adAdapterConfig.enabled,
                    adAdapterConfig.priority ?: adSelectorConfig.priority,
                    adAdapterConfig.placement,
                    adAdapterConfig.rtbPayload(),
                    adOptions,
                    appServices,
                    taskExecutorService,
                    AdServicesWrapper(appServices),
                    adAdapterConfig.adToken,
                    adAdapterConfig.adTag
                )
            }
            "banner" -> NotsyBannerAdSized(
                adAdapterConfig.adProviderId,
                adAdapterConfig.sdkId,
                adAdapterConfig.enabled,
                adAdapterConfig.priority ?: adSelectorConfig.priority,
                adAdapterConfig.width ?: adSelectorConfig.width,
                adAdapterConfig.height ?: adSelectorConfig.height,
                adAdapterConfig.placement,
                adAdapterConfig.rtbPayload(),
                adOptions,
                appServices,
                taskExecutorService,
                AdServicesWrapper(appServices),
                AdNetworkManager.getInstance(adNetworkId),
                adAdapterConfig.adToken,
                adAdapterConfig.adTag
            )
            else -> {
                // Any other id, such as "Banner" or "native", yields no adapter.
                null
            }
        }
    }
}
