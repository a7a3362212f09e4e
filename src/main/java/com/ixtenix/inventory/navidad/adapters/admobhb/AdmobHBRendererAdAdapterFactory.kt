/*
 * Turns one ad adapter config, with its selector config as the fallback, into an AdMob-backed
 * AdAdapter for the "video", "banner" or "interstitial" ad type id. Each createAdapter call builds
 * a new filter list, AdEventRegistry and AdTaskExecutor, and hands them only to the adapter made
 * in that call. Settings missing from the adapter config are taken from the selector config. Any
 * other type id yields null.
 */
package com.ixtenix.inventory.navidad.adapters.admobhb

import adfactory.AdFactoryType

import androidx.annotation.Keep

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

import adevents.AdEventRegistry

import appservices.AppServices

import adtasks.AdTaskExecutor

import adservices.AdServicesWrapper

import adfilters.AdFilter

import admobadapters.BannerAdapter
import admobadapters.VideoAdapter
import admobadapters.InterstitialAdapter

import taskexecutor.TaskExecutorService

import adapterfactory.AdAdapterFactory
import adapterfactory.AdCallback
import adapterfactory.FilterFactory

/**
 * The androidx Keep annotation keeps this class and its name through code shrinking.
 */
@Keep
public class AdmobHBRendererAdAdapterFactory(
    val appServices: AppServices,
    private val filterFactory: FilterFactory
) : AdAdapterFactory() {

    /**
     * Network id of the factory itself; each adapter instead receives the config's sdkId as its
     * adNetworkId.
     */
    override val adNetworkId: String = "AdMob"

    /**
     * The HB_RENDERER type is the only factory type this class declares.
     */
    override val factoryImplementations: Set<AdFactoryType> = setOf(AdFactoryType.HB_RENDERER)


    /**
     * For the three known type ids, adProviderId, sdkId, placement and parameters must all be
     * non-null, or the !! calls throw NullPointerException. An unknown type id returns null
     * without reading them, though filters and the executor are still built first.
     */
    public override fun createAdapter(
        adTypeId: String,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adCallback: AdCallback?
    ): AdAdapter? {

        // The filters are built once per call, and that same list goes to whichever adapter is
        // returned.
        val filters: List<AdFilter> = filterFactory.create(adAdapterConfig, appServices)

        // A fresh registry per call keeps adapters from sharing event state.
        val adEventRegistry = AdEventRegistry()
        val adTaskExecutor = AdTaskExecutor(adEventRegistry, taskExecutorService)

        // Unknown ad types get no adapter
        return when (adTypeId) {

            "video" -> {
                // For example, with an adapter refreshInterval of null and a selector
                // refreshInterval of 30, the adapter gets 30.
                VideoAdapter(
                    adWeight = adAdapterConfig.adWeight,
                    adRefreshInterval = adAdapterConfig.refreshInterval ?: adSelectorConfig.refreshInterval,
                    appServices = appServices,
                    adTaskExecutor = adTaskExecutor,
                    adServicesWrapper = AdServicesWrapper(appServices),
                    adTaskExecutorService = taskExecutorService,
                    adProviderId = adAdapterConfig.adProviderId!!,
                    adNetworkId = adAdapterConfig.sdkId!!,
                    adFilters = filters,
                    placementId = adAdapterConfig.placement!!,
                    adUid = adAdapterConfig.parameters!!,
                    usePlacementName = adAdapterConfig.usePlacementName
                )
            }

            "banner" -> {

                // Only banners also take a retry interval and a refresh limit, and each falls back
                // to the selector config in the same way.
                BannerAdapter(
                    adWeight = adAdapterConfig.adWeight,
                    adRefreshInterval = adAdapterConfig.refreshInterval ?: adSelectorConfig.refreshInterval,
                    adRetryInterval = adAdapterConfig.retryInterval ?: adSelectorConfig.retryInterval,
                    adRefreshLimit = adAdapterConfig.refreshLimit ?: adSelectorConfig.refreshLimit,
                    appServices = appServices,
                    adTaskExecutor = adTaskExecutor,
                    adServicesWrapper = AdServicesWrapper(appServices),
                    adTaskExecutorService = taskExecutorService,
                    adProviderId = adAdapterConfig.adProviderId!!,
                    adNetworkId = adAdapterConfig.sdkId!!,
                    adFilters = filters,
                    placementId = adAdapterConfig.placement!!,
                    adUid = adAdapterConfig.parameters!!,
                    usePlacementName = adAdapterConfig.usePlacementName
                )
            }

            "interstitial" -> {

                InterstitialAdapter(
                    adWeight = adAdapterConfig.adWeight,
                    adRefreshInterval = adAdapterConfig.refreshInterval ?: adSelectorConfig.refreshInterval,
                    appServices = appServices,
                    adTaskExecutor = adTaskExecutor,
                    adServicesWrapper = AdServicesWrapper(appServices),
                    adTaskExecutorService = taskExecutorService,
                    adProviderId = adAdapterConfig.adProviderId!!,
                    adNetworkId = adAdapterConfig.sdkId!!,
                    adFilters = filters,
                    placementId = adAdapterConfig.placement!!,
                    adUid = adAdapterConfig.parameters!!,
                    usePlacementName = adAdapterConfig.usePlacementName
                )
            }

            else -> null
        }
    }
}
