/*
 * Builds bid-driven ad adapters for the TM network tag. createAdapter checks the configured
 * network and asks createAdProvider to find a registered proxy for the requested ad type and
 * create its provider object. It then wraps that object in a banner, interstitial or rewarded
 * adapter, converting configured durations to whole seconds and falling back to defaults. Score
 * bounds and showCount are copied onto the adapter afterwards, and the adapters read showCount as
 * seconds when they stamp a bid's expiry.
 */
package ads.rtb

import ads.adapter2.BaseAdAdapter
import ads.listeners.AdEventListener
import ads.networks.AdNetworkTag
import ads.reporting.AdEventReporter
import ads.time.TimeUtils
import ads.types.AdType
import app.ads.mediation.AdNetworkFactory
import app.ads.mediation.FilterFactory
import app.events.AdapterProxyRegistry
import app.modules.services.threading.AdLoader
import ads3.AppServices
import com.ixtenix.inventory.api.adapter.AdProvider
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig

class CyneTraFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory
) : AdNetworkFactory() {

    /**
     * The single tag this factory accepts; createAdapter, getSupportedUnits and supportsNetwork
     * all check against it.
     */
    private val SUPPORTED_TYPES = setOf(AdNetworkTag.TM)

    override val adNetworkId: String?
        get() = null

    override fun createAdapter(
        adType: AdType,
        taskExecutorService: AdLoader,
        configuration: AdAdapterConfig,
        defaultTimeouts: AdSelectorConfig,
        listener: AdEventListener,
    ): BaseAdAdapter? {
        val payload = configuration.payload
        val filters = filterFactory.createFilters(configuration)

        // A network name that does not map to TM returns null, although payload and filters have
        // already been read above.
        return if (AdNetworkTag.fromName(configuration.network) in SUPPORTED_TYPES) {
            // The configured timeout becomes each adapter's timeoutInSeconds, and when TimeUtils
            // gives null, defaultTimeouts.timeout is used instead.
            configuration.timeout.let { bidExpiration ->
                when (adType) {
                    AdType.BANNER -> {
                        // A null from createAdProvider yields no adapter. The created object must
                        // be a BannerAdProviderProxy, because the cast throws an exception
                        // otherwise.
                        createAdProvider(AdType.BANNER, configuration)?.let {
                            val isStatic = it.first.isStaticIntegration
                            BannerAdapter(
                                adConfiguration = configuration,
                                isStaticIntegration = isStatic,
                                timeoutInSeconds = TimeUtils.wholeSecondsIntOrNull(bidExpiration) ?: defaultTimeouts.timeout,
                                refreshCycle = TimeUtils.wholeSecondsIntOrNull(configuration.refreshCycle) ?: defaultTimeouts.refreshCycle,
                                renewalDelay = TimeUtils.wholeSecondsIntOrNull(configuration.renewalDelay) ?: defaultTimeouts.renewalDelay,
                                filters = filters,
                                appServices = appServices,
                                taskExecutorService = taskExecutorService,
                                eventReporter = AdEventReporter(appServices),
                                proxy = it.second as BannerAdProviderProxy,
                                payload = payload
                            )
                        }
                    }
                    // Full-page types take no refresh cycle or renewal delay, and their created
                    // object must be a FullpageAdProviderProxy.
                    AdType.INTERSTITIAL -> {
                        createAdProvider(AdType.INTERSTITIAL, configuration)?.let {
                            val isStatic = it.first.isStaticIntegration
                            InterstitialAdapter(
                                adConfiguration = configuration,
                                isStaticIntegration = isStatic,
                                timeoutInSeconds = TimeUtils.wholeSecondsIntOrNull(bidExpiration) ?: defaultTimeouts.timeout,
                                filters = filters,
                                appServices = appServices,
                                taskExecutorService = taskExecutorService,
                                eventReporter = AdEventReporter(appServices),
                                proxy = it.second as FullpageAdProviderProxy,
                                payload = payload
                            )
                        }
                    }
                    // Matches the interstitial branch and differs only in the ad type looked up
                    // and the adapter class built.
                    AdType.REWARDED -> {
                        createAdProvider(AdType.REWARDED, configuration)?.let {
                            val isStatic = it.first.isStaticIntegration
                            RewardedAdapter(
                                adConfiguration = configuration,
                                isStaticIntegration = isStatic,
                                timeoutInSeconds = TimeUtils.wholeSecondsIntOrNull(bidExpiration) ?: defaultTimeouts.timeout,
                                filters = filters,
                                appServices = appServices,
                                taskExecutorService = taskExecutorService,
                                eventReporter = AdEventReporter(appServices),
                                proxy = it.second as FullpageAdProviderProxy,
                                payload = payload
                            )
                        }
                    }
                    else -> null
                }
            }?.apply {
                // Runs only when an adapter was built. When the configuration has no showCount,
                // the adapter keeps its existing value.
                lowestScore = configuration.lowestScore
                highestScore = configuration.highestScore
                configuration.showCount?.let {
                    showCount = it.toInt()
                }
            }
        } else null
    }

    override fun getSupportedUnits() = SUPPORTED_TYPES

    /**
     * The AdNetwork string is ignored, so only the parsed tag decides.
     */
    override fun supportsNetwork(AdNetwork: String?, network: AdNetworkTag?) =
        network in SUPPORTED_TYPES

    /**
     * Returns the found provider paired with the result of its create call. Returns null when no
     * proxy matches the adapterId, type, network and flavor, and flavor is null when adapterType
     * is null.
     */
    fun createAdProvider(type: AdType, configuration: AdAdapterConfig): Pair<AdProvider, Any?>? {
        // The registry must be an AdapterProxyRegistry, since any other type makes this cast
        // throw.
        val adapterRegistry = appServices.adapterRegistry as AdapterProxyRegistry

        return adapterRegistry.findProxy(
            adapterName = configuration.adapterId,
            type = type,
            network = configuration.network,
            flavor = configuration.adapterType?.systemName
        )?.let {
            // Missing networkParams are passed as an empty map, and the payload and adapterData
            // are passed along as well.
            Pair(it, it.create(configuration.networkParams ?: emptyMap(), configuration.payload.toMap(), configuration.adapterData))
        } ?: run {
            // no provider registered for this ad type
            type.toString()
            null
        }
    }
}
