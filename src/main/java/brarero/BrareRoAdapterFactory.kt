/*
 * Builds header-bidding adapters for banner, interstitial and rewarded slots. createAdapter
 * returns null unless the configuration's tag is one of the three HB tags. For an HB tag,
 * resolveProvider asks the app's proxy registry for a provider and creates its instance. That
 * instance is cast to the slot's proxy type and to AdShower, then passed with filters, timeouts
 * and the RTB payload to the matching BrareRo adapter. supportsNetwork applies the same tag set
 * plus a name lookup in an object built lazily, once per factory.
 */
package brarero

import ads.adapter2.AdLoadEvent
import ads.adapter2.BaseAdAdapter
import com.ixtenix.inventory.api.adapter.AdProviderProxy
import ads.bidding.AdShower
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig
import app.events.AdapterProxyRegistry
import app.ads.mediation.AdNetworkFactory
import factories.FilterFactory
import io.bidmachine.k0_2
import listeners.AdEventListener
import navidad.factories.SdkObjectSupplier
import navidad.factories.SdkObjects
import network.AdNetworkTag
import ads.reporting.AdEventReporter
import app.rtb.RtbContextFactory
import ads3.AppServices
import tasks.TaskExecutorService
import timing.wholeSecondsIntOrNull
import ads.banner.AdType2

/**
 * Resolves and constructs header bidding adapters (banner, interstitial, rewarded)
 * based on the ad type and network configuration provided by the SDK.
 *
 * Uses [FilterFactory] to assemble the ad filters handed to the created adapters.
 */
class BrareRoAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: FilterFactory,
) : AdNetworkFactory() {

    /**
     * Shared by createAdapter, supportsNetwork and getSupportedUnits, so editing this set changes
     * all three.
     */
    private val hbAdapterTypes = setOf(AdNetworkTag.HB, AdNetworkTag.HB_LOADER, AdNetworkTag.HB_RENDERER)
    /**
     * Created on first use and reused for the factory's lifetime; its contains check decides which
     * network names are supported.
     */
    private val bidRequestLazy = lazy { SdkObjectSupplier().create(SdkObjects.FETCH_CACHE_CONFIG_LOADER_FACTORY) }

    override val adNetworkId: String?
        get() = null

    override fun createAdapter(
        adType: AdType2,
        taskExecutorService: TaskExecutorService,
        configuration: AdAdapterConfig,
        adSelectorConfig: AdSelectorConfig,
        extensionData: AdEventListener,
    ): AdLoadEvent? {
        val payload = configuration.rtbPayload()
        val filters = filterFactory.createFilters(configuration)
        val networkTag = AdNetworkTag.fromValue(configuration.tagName)
        val bidMachineHelper = k0_2(RtbContextFactory(null, null), taskExecutorService)

        // Non-HB tags return null before any registry lookup, so no provider instance is created
        // for them.
        return if (networkTag in hbAdapterTypes) {
            val adapter: BaseAdAdapter? = when (adType) {
                AdType2.BANNER -> {
                    // A null from resolveProvider skips the let, leaving the adapter null.
                    resolveProvider(AdType2.BANNER, configuration)?.let {
                        val isStatic = it.first.isStaticIntegration
                        // Each timing value falls back to the selector config's default seconds
                        // when wholeSecondsIntOrNull yields null for the configured value.
                        val adTimeout = wholeSecondsIntOrNull(configuration.adTimeout)
                            ?: adSelectorConfig.defaultAdTimeoutSeconds()
                        val presentationTimeout = wholeSecondsIntOrNull(configuration.presentationTimeout)
                            ?: adSelectorConfig.defaultPresentationTimeoutSeconds()
                        val presentationDelay = wholeSecondsIntOrNull(configuration.presentationDelay)
                            ?: adSelectorConfig.defaultPresentationDelaySeconds()
                        val adReporter = AdEventReporter(appServices)
                        // The created instance must be both a BannerAdProviderProxy and an
                        // AdShower, or these casts throw; the same object serves as both ad proxy
                        // and bidder proxy.
                        val proxy = it.second as BannerAdProviderProxy
                        BrareRoBannerAdapter(
                            configuration, isStatic, adTimeout, presentationTimeout, presentationDelay, filters,
                            appServices, taskExecutorService, adReporter, proxy, proxy as AdShower, payload,
                            bidMachineHelper
                        )
                    }
                }

                AdType2.INTERSTITIAL -> {
                    resolveProvider(AdType2.INTERSTITIAL, configuration)?.let {
                        val isStatic = it.first.isStaticIntegration
                        val adTimeout = wholeSecondsIntOrNull(configuration.adTimeout)
                            ?: adSelectorConfig.defaultAdTimeoutSeconds()
                        val adReporter = AdEventReporter(appServices)
                        val proxy = it.second as FullpageAdProviderProxy
                        BrareRoInterstitialAdapter(
                            configuration, isStatic, adTimeout, filters, appServices, taskExecutorService,
                            adReporter, proxy, proxy as AdShower, payload, bidMachineHelper
                        )
                    }
                }

                AdType2.REWARDED -> {
                    resolveProvider(AdType2.REWARDED, configuration)?.let {
                        val isStatic = it.first.isStaticIntegration
                        val adTimeout = wholeSecondsIntOrNull(configuration.adTimeout)
                            ?: adSelectorConfig.defaultAdTimeoutSeconds()
                        val adReporter = AdEventReporter(appServices)
                        val proxy = it.second as FullpageAdProviderProxy
                        BrareRoRewardedAdapter(
                            configuration, isStatic, adTimeout, filters, appServices, taskExecutorService,
                            adReporter, proxy, proxy as AdShower, payload, bidMachineHelper
                        )
                    }
                }
                else -> null
            }
            // Score bounds are copied only onto a built adapter; unsupported ad types reach the
            // else branch and return null.
            adapter?.apply {
                lowestScore = configuration.lowestScore
                highestScore = configuration.highestScore
            }
            adapter
        } else {
            null
        }
    }

    override fun getSupportedUnits(): Set<AdNetworkTag> = hbAdapterTypes

    override fun supportsNetwork(networkName: String, networkTag: AdNetworkTag): Boolean {
        // The tag check runs first, so a non-HB tag returns false without building the lazy
        // object.
        return networkTag in hbAdapterTypes && bidRequestLazy.value.contains(networkName)
    }

    /**
     * Returns the matching proxy paired with the instance it creates, or null when the registry
     * finds no proxy for this network, ad type, tag and optional system name.
     */
    private fun resolveProvider(adType: AdType2, configuration: AdAdapterConfig): Pair<AdProviderProxy, Any?>? {
        val registry = appServices.adapterRegistry
        val providerSystemName = configuration.adAdapterType?.systemName

        // appServices must expose an AdapterProxyRegistry, or this cast throws.
        val provider = (registry as AdapterProxyRegistry).findProxy(
            configuration.networkName,
            adType,
            configuration.tagName,
            providerSystemName
        )

        return if (provider != null) {
            // Missing init params become an empty map, and the RTB payload is passed as a map.
            val adapterInstance = provider.create(
                configuration.initParams ?: emptyMap(),
                configuration.rtbPayload().toMap(),
                configuration.sdkOptions
            )
            Pair(provider, adapterInstance)
        } else {
            adType.toString()
            null
        }
    }
}
