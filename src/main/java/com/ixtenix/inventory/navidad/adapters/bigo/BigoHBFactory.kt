/*
 * Builds Bigo ad adapters for one configured ad slot, choosing the adapter class by ad type.
 * createAdapter copies price, placement, provider and SDK ids, the enabled flag and the ext map
 * from the adapter config into the chosen adapter. When the adapter config leaves floor or ceiling
 * null, it falls back to the selector config's defaults. Unsupported ad types yield null.
 */
package com.ixtenix.inventory.navidad.adapters.bigo

import androidx.annotation.Keep
import bq.TaskExecutorService
import cn.AdType
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import fn.AppServices
import hq.AdapterFactory
import hq.AdapterListener
import hq.FilterFactory
import tq.FactoryImplementation
import wn.BigoBannerAdapter
import wn.BigoHBAdapter
import wn.BigoHBRendererAdapter
import yp.BigoAdapterHelper
import zp.AdapterFilter

@Keep
class BigoHBFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory
) : AdapterFactory() {
    /**
     * Fixed network identifier this factory reports through the AdapterFactory contract.
     */
    override val adNetworkId: String = "Bigo"
    override val factoryImplementations: Set<FactoryImplementation> =
        setOf(FactoryImplementation.HB, FactoryImplementation.HB_RENDERER)

    /**
     * Calls filterFactory once for each adapter built, so each adapter receives the list from its
     * own call.
     */
    private fun adapterFilters(adAdapterConfig: NavidAdConfig.AdAdapterConfig): List<AdapterFilter> =
        filterFactory.createFilters(adAdapterConfig)

    override fun createAdapter(
        adType: AdType,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: NavidAdConfig.AdAdapterConfig,
        adSelectorConfig: NavidAdConfig.AdSelectorConfig,
        adapterListener: AdapterListener?
    ): AdAdapter? {
        // Only INTERSTITIAL, BANNER and NATIVE produce an adapter; any other AdType returns null,
        // so callers must handle a null result.
        return when (adType) {
            // The floor doubles as the adapter priority: an adapter config floor of 1.2 gives
            // priority 1.2, while a null floor with a selector defaultFloor of 0.5 gives 0.5.
            AdType.INTERSTITIAL -> BigoHBAdapter(
                defaultAdapterCpm = adAdapterConfig.price(),
                adapterPriority = adAdapterConfig.floor ?: adSelectorConfig.defaultFloor,
                taskExecutorService = taskExecutorService,
                appServices = appServices,
                adProviderId = adAdapterConfig.adProviderId,
                adapterFilters = adapterFilters(adAdapterConfig),
                unitId = adAdapterConfig.placement,
                payload = adAdapterConfig.ext.toMap(),
                adapterHelper = BigoAdapterHelper(appServices),
                enabled = adAdapterConfig.enabled,
                sdkId = adAdapterConfig.sdkId
            )

            // Banner adapters take a floor-to-ceiling range; minFloor and priority share the same
            // floor fallback, while the ceiling falls back separately to defaultCeiling.
            AdType.BANNER -> BigoBannerAdapter(
                defaultAdapterCpm = adAdapterConfig.price(),
                minFloor = adAdapterConfig.floor ?: adSelectorConfig.defaultFloor,
                maxCeiling = adAdapterConfig.ceiling ?: adSelectorConfig.defaultCeiling,
                priority = adAdapterConfig.floor ?: adSelectorConfig.defaultFloor,
                taskExecutorService = taskExecutorService,
                appServices = appServices,
                adProviderId = adAdapterConfig.adProviderId,
                adapterFilters = adapterFilters(adAdapterConfig),
                unitId = adAdapterConfig.placement,
                payload = adAdapterConfig.ext.toMap(),
                adapterHelper = BigoAdapterHelper(appServices),
                enabled = adAdapterConfig.enabled,
                sdkId = adAdapterConfig.sdkId
            )

            // Native ads use the renderer adapter, built with the same arguments as the
            // interstitial adapter.
            AdType.NATIVE -> BigoHBRendererAdapter(
                defaultAdapterCpm = adAdapterConfig.price(),
                adapterPriority = adAdapterConfig.floor ?: adSelectorConfig.defaultFloor,
                taskExecutorService = taskExecutorService,
                appServices = appServices,
                adProviderId = adAdapterConfig.adProviderId,
                adapterFilters = adapterFilters(adAdapterConfig),
                unitId = adAdapterConfig.placement,
                payload = adAdapterConfig.ext.toMap(),
                adapterHelper = BigoAdapterHelper(appServices),
                enabled = adAdapterConfig.enabled,
                sdkId = adAdapterConfig.sdkId
            )

            else -> null
        }
    }
}
