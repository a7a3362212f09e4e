package com.ixtenix.inventory.navidad.adapters.supersonic

import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.BaseAdAdapterCallbackDispatcher
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactoryCustomParameters
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory
import com.ixtenix.inventory.navidad.core.factories.BaseAdAdapterFactory
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

@Keep
/**
 * Factory for creating Supersonic ad adapters (ironSource's demand-only API).
 *
 * Returns adapters for supported ad ad types:
 *
 * * [SupersonicInterstitialAdapter]
 * * [SupersonicRewardedAdapter]
 *
 * @property appServices Services which give access to app internals.
 * @property filterFactory Filters that are applied on initialization of ad adapter.
 * @property adNetworkId the name of the adapter the factory will create
 * @property factoryImplementations supported factory implementations
 */
internal class SupersonicAdAdapterFactory(
        private val appServices: AppServices,
        private val filterFactory: AdAdapterFilterFactory
) : BaseAdAdapterFactory() {

    private val adNetworkId = "SupersonicAds"

    /**
     * Only DEFAULT is advertised (ironSource's mediation, MEDIATION and OFFLINE, has its own
     * factory).
     */
    private val factoryImplementations: Set<AdAdapterFactoryImpls> = setOf(AdAdapterFactoryImpls.DEFAULT)

    override fun getAdNetworkId(): String = adNetworkId

    override fun getFactoryImplementations(): Set<AdAdapterFactoryImpls> = factoryImplementations

    override fun retrieveErrorMapper(): AdAdapterErrorMapper = SupersonicErrorMapper()

    /**
     * The load timeout falls back to the selector default when the adapter config leaves it unset
     * (0). For example, 0 and a selector timeout of 10 gives 10.
     */
    private fun loadTimeout(adAdapterConfig: NavidAdConfig.AdAdapterConfig, adSelectorConfig: NavidAdConfig.AdSelectorConfig): Int =
        adAdapterConfig.adapterLoadTimeoutSecs.takeIf { it > 0 } ?: adSelectorConfig.adapterLoadTimeoutSecs

    /**
     * Creates a [SupersonicInterstitialAdapter] adapter.
     *
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for [SupersonicInterstitialAdapter].
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param filters List of filters determining whether this adapter should be executed or not.
     * @return Instance of [SupersonicInterstitialAdapter].
     */
    private fun createInterstitialAdapter(taskExecutorService: TaskExecutorService,
                                          adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                          adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                          filters: List<AdapterFilter>): SupersonicInterstitialAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.isIba
        val timeout = loadTimeout(adAdapterConfig, adSelectorConfig)
        // The config placements carry the app key and the interstitial's instance id.
        val supersonicInterstitialId = adAdapterConfig.placement
        val adServices = BaseAdAdapterCallbackDispatcher(appServices)

        return SupersonicInterstitialAdapter(adFactoryId, sdkId, enabled, timeout, supersonicInterstitialId, filters, appServices, taskExecutorService,
                retrieveErrorMapper(), adServices, SupersonicProxy.getInstance(), SupersonicIbaConfigurator.getInstance())
    }

    /**
     * Creates a [SupersonicRewardedAdapter] adapter.
     *
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for [SupersonicRewardedAdapter].
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param filters List of filters determining whether this adapter should be executed or not.
     * @return Instance of [SupersonicRewardedAdapter].
     */
    private fun createRewardedAdapter(taskExecutorService: TaskExecutorService,
                                      adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                                      adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                                      filters: List<AdapterFilter>): SupersonicRewardedAdapter {
        val adFactoryId = adAdapterConfig.adProviderId
        val sdkId = adAdapterConfig.sdkId
        val enabled = adAdapterConfig.isIba
        val timeout = loadTimeout(adAdapterConfig, adSelectorConfig)
        val supersonicRewardedId = adAdapterConfig.placement
        val adServices = BaseAdAdapterCallbackDispatcher(appServices)

        return SupersonicRewardedAdapter(adFactoryId, sdkId, enabled, timeout, supersonicRewardedId, filters, appServices, taskExecutorService,
                retrieveErrorMapper(), adServices, SupersonicProxy.getInstance(), SupersonicIbaConfigurator.getInstance())
    }

    /**
     * Creates an adapter given an [adTypeId].
     *
     * @param adTypeId Identifies the ad type for which the adapter is created.
     * @param taskExecutorService Service for executing tasks on threads.
     * @param adAdapterConfig Configuration for the ad adapter.
     * @param adSelectorConfig Configuration for default ad selector values.
     * @param callback Where the activity's pause and resume are announced to the SDK's proxy.
     * @return Instance of the corresponding ad adapter for [adTypeId].
     */
    override fun createAdapter(adTypeId: String,
                               taskExecutorService: TaskExecutorService,
                               adAdapterConfig: NavidAdConfig.AdAdapterConfig,
                               adSelectorConfig: NavidAdConfig.AdSelectorConfig,
                               callback: AdAdapterFactoryCustomParameters?): AdAdapter? {

        // Filters are built once per call and handed to whichever adapter is created.
        val filters = filterFactory.createInstanceList(adAdapterConfig, appServices)

        // The shared proxy is registered on every call, before the type is checked, so it is
        // added even when null is returned.
        callback?.propertyChangeSupport?.addPropertyChangeListener(SupersonicProxy.getInstance())

        // adTypeId is matched as an exact, case-sensitive string. Any other value returns null
        // after the filters are built.
        return when (adTypeId) {
            "interstitial" -> createInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters)
            "video" -> createRewardedAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, filters)
            else -> null
        }
    }

}
