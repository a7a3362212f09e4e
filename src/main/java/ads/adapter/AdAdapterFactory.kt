/*
 * Builds ad adapters for a requested AdType from per-network config, in one of two modes fixed by
 * the constructor's kind. In kind 1 the factory only wraps an inner kind-0 factory, keeps a
 * network id string and S2S as its one integration, and forwards every adapter request. In kind 0
 * it holds AppServices and a FilterFactory. Its createAdapter builds the filters, routes the ad
 * type to a create* helper and copies two selection settings onto the result. Each helper first
 * calls findProvider, which looks the type up in the proxy registry and creates a provider proxy,
 * and then builds the adapter, falling back to request-level defaults for unset timeouts.
 */
package ads.adapter

import ads.bidding.AdAdapter
import ads.adapter2.BaseAdAdapter
import ads.core.AdapterProxyRegistryImpl
import ads.events.AdEventListener
import ads.model.AdType
import ads.network.IntegrationType
import ads.reporting.AdEventReporter
import ads3.AppServices
import ads.tasks.TaskExecutorService
import ads.util.wholeSecondsIntOrNull
import app.ads.mediation.AdNetworkFactory
import app.ads.mediation.Filter
import app.ads.mediation.FilterFactory
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy
import com.ixtenix.inventory.api.adapter.MrecAdProviderProxy
import com.ixtenix.inventory.api.adapter.SplashAdProviderProxy
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig
import java.util.HashSet

class AdAdapterFactory : AdNetworkFactory {

    /**
     * In kind 1 this holds only S2S. In kind 0 it stays empty, and kind 0 never reads it because
     * supportsNetwork returns before the set is checked.
     */
    val supportedAdTypes: Set<IntegrationType>
    /**
     * Holds AppServices in kind 0 or the inner factory in kind 1. Every method chooses its mode
     * with an `is AdAdapterFactory` test on this field, so the casts elsewhere rely on that split.
     */
    val delegate: Any
    /**
     * Holds a FilterFactory in kind 0 or the network id String in kind 1. A cast made in the wrong
     * mode throws ClassCastException.
     */
    val filterFactory: Any

    /**
     * Only kind 1 builds the wrapper. Any other value, such as 0 or 2, builds the plain factory.
     */
    constructor(appServices: AppServices, filterFactory: FilterFactory, kind: Int) : super() {
        if (kind == 1) {
            // Adx variant: wraps a plain factory and only supports S2S integrations
            delegate = AdAdapterFactory(appServices, filterFactory, 0)
            this.filterFactory = "Adx"
            supportedAdTypes = setOf(IntegrationType.S2S)
        } else {
            delegate = appServices
            this.filterFactory = filterFactory
            supportedAdTypes = HashSet()
        }
    }

    override fun getSupportedUnits(): Set<IntegrationType> {
        return supportedAdTypes
    }

    override fun supportsNetwork(
        adNetId: String?,
        integrationType: IntegrationType?,
    ): Boolean {
        // A plain factory answers false for every network and integration.
        if (delegate !is AdAdapterFactory) {
            return false
        }

        // The comparison ignores case, so "adx" and "ADX" both match the stored id. A null adNetId
        // never matches.
        val supportsName = (filterFactory as String).equals(adNetId, true)
        // Both tests must pass. For example, a matching name with a null or non-S2S integration
        // type still returns false.
        return supportsName && integrationType in supportedAdTypes
    }

    /**
     * Creates the adapter for [adType], or lets the wrapped factory create it.
     */
    override fun createAdapter(
        adType: AdType,
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        adEventListener: AdEventListener?,
    ): AdAdapter? {
        // The call is passed through unchanged to the kind-0 inner factory, which does the real
        // work.
        if (delegate is AdAdapterFactory) {
            return delegate.createAdapter(
                adType,
                taskExecutorService,
                adConfig,
                requestConfig,
                adEventListener,
            )
        }

        // The filters are built once per call and handed to whichever helper runs.
        val filters = (filterFactory as FilterFactory).create(adConfig)
        val ad: BaseAdAdapter? =
            when (adType) {
                AdType.BANNER -> createBannerAd(taskExecutorService, adConfig, requestConfig, filters)
                AdType.MREC -> createMrecAd(taskExecutorService, adConfig, requestConfig, filters)
                AdType.INTERSTITIAL -> createFullpageAd(taskExecutorService, adConfig, requestConfig, filters)
                AdType.REWARDED -> createRewardedAd(taskExecutorService, adConfig, requestConfig, filters)
                // The news and game-wall types reuse the full-page path but pass their own type,
                // so the registry is searched for that type and not for INTERSTITIAL.
                AdType.AUTO_NEWS -> {
                    createFullpageAd(
                        taskExecutorService,
                        adConfig,
                        requestConfig,
                        filters,
                        AdType.AUTO_NEWS,
                    )
                }
                AdType.MANUAL_NEWS -> {
                    createFullpageAd(
                        taskExecutorService,
                        adConfig,
                        requestConfig,
                        filters,
                        AdType.MANUAL_NEWS,
                    )
                }
                AdType.GAME_WALL_GRID -> {
                    createFullpageAd(
                        taskExecutorService,
                        adConfig,
                        requestConfig,
                        filters,
                        AdType.GAME_WALL_GRID,
                    )
                }
                // DREAM_BUBBLE reuses the banner path, and the provider lookup is made with
                // DREAM_BUBBLE.
                AdType.DREAM_BUBBLE -> {
                    createBannerAd(
                        taskExecutorService,
                        adConfig,
                        requestConfig,
                        filters,
                        AdType.DREAM_BUBBLE,
                    )
                }
                // A splash request yields an InterstitialAdapter backed by a
                // SplashAdProviderProxy.
                AdType.SPLASH -> {
                    createSplashAd(
                        taskExecutorService,
                        adConfig,
                        requestConfig,
                        filters,
                    )
                }
                else -> {
                    // Unlisted types return null without any registry lookup.
                    null
                }
            }

        // These settings are applied only when an adapter was created, and they are copied after
        // construction.
        ad?.apply {
            selectFilter = adConfig.selectFilter
            highestScore = adConfig.highestScore
        }

        return ad
    }

    /**
     * A null adType means BANNER. The method returns null when findProvider finds no proxy. Load,
     * refresh and retry intervals each fall back to the matching request default when the config
     * value converts to null.
     */
    fun createBannerAd(
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        filters: ArrayList<Filter>,
        adType: AdType? = null,
    ): BannerAdapter? {
        return findProvider(adType ?: AdType.BANNER, adConfig)?.run {
            // Inside run, first is the provider factory from the registry and second is the proxy
            // it created.
            val isStatic = first.isStaticIntegration()
            val appServices = delegate as AppServices
            BannerAdapter(
                adConfig,
                isStatic,
                adConfig.loadTimeout.wholeSecondsIntOrNull() ?: requestConfig.defaultLoadTimeout,
                adConfig.refreshInterval.wholeSecondsIntOrNull() ?: requestConfig.defaultRefreshInterval,
                adConfig.retryInterval.wholeSecondsIntOrNull() ?: requestConfig.defaultRetryInterval,
                filters,
                appServices,
                taskExecutorService,
                AdEventReporter(appServices),
                second as BannerAdProviderProxy,
            )
        }
    }

    private fun createMrecAd(
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        filters: ArrayList<Filter>,
    ): MrecAdapter? {
        return findProvider(
            AdType.MREC,
            adConfig,
        )?.run {
            // Comparing with true turns a null answer into false.
            val isDataSharingAllowed = adConfig.privacy.isDataSharingAllowed() == true
            val isStatic = first.isStaticIntegration()
            val appServices = delegate as AppServices
            // Unlike the banner adapter, this one receives individual config fields plus ecpm, and
            // only a load timeout.
            MrecAdapter(
                adConfig.adProviderId,
                adConfig.sdkId,
                adConfig.testMode,
                isDataSharingAllowed,
                isStatic,
                adConfig.loadTimeout.wholeSecondsIntOrNull() ?: requestConfig.defaultLoadTimeout,
                filters,
                appServices,
                taskExecutorService,
                AdEventReporter(appServices),
                second as MrecAdProviderProxy,
                adConfig.ecpm,
            )
        }
    }

    private fun createSplashAd(
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        filters: ArrayList<Filter>,
    ): BaseAdAdapter? {
        // A null result from the lookup makes the whole method return null.
        val splashProvider = findProvider(AdType.SPLASH, adConfig)

        return splashProvider?.run {
            val isDataSharingAllowed = adConfig.privacy.isDataSharingAllowed() == true
            val isStatic = first.isStaticIntegration()
            val appServices = delegate as AppServices
            InterstitialAdapter(
                adConfig.adProviderId,
                adConfig.sdkId,
                adConfig.testMode,
                isDataSharingAllowed,
                isStatic,
                adConfig.loadTimeout.wholeSecondsIntOrNull() ?: requestConfig.defaultLoadTimeout,
                filters,
                appServices,
                taskExecutorService,
                AdEventReporter(appServices),
                second as SplashAdProviderProxy,
                adConfig.ecpm,
            )
        }
    }

    private fun createRewardedAd(
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        filters: ArrayList<Filter>,
    ): RewardedAdapter? {
        return findProvider(AdType.REWARDED, adConfig)?.run {
            val isStatic = first.isStaticIntegration()
            val appServices = delegate as AppServices
            // Rewarded adapters use the same FullpageAdProviderProxy type as the full-page path.
            RewardedAdapter(
                adConfig,
                isStatic,
                adConfig.loadTimeout.wholeSecondsIntOrNull() ?: requestConfig.defaultLoadTimeout,
                filters,
                appServices,
                taskExecutorService,
                AdEventReporter(appServices),
                second as FullpageAdProviderProxy,
            )
        }
    }

    /**
     * A null type means INTERSTITIAL. AUTO_NEWS, MANUAL_NEWS and GAME_WALL_GRID pass their own
     * type here.
     */
    fun createFullpageAd(
        taskExecutorService: TaskExecutorService,
        adConfig: AdAdapterConfig,
        requestConfig: AdSelectorConfig,
        filters: ArrayList<Filter>,
        type: AdType? = null,
    ): VideoAdapter? {
        return findProvider(type ?: AdType.INTERSTITIAL, adConfig)?.run {
            val isStatic = first.isStaticIntegration()
            val appServices = delegate as AppServices
            VideoAdapter(
                adConfig,
                isStatic,
                adConfig.loadTimeout.wholeSecondsIntOrNull() ?: requestConfig.defaultLoadTimeout,
                filters,
                appServices,
                taskExecutorService,
                AdEventReporter(appServices),
                second as FullpageAdProviderProxy,
            )
        }
    }

    /**
     * Returns the registry's factory paired with the proxy it creates, or null when no factory
     * matches the sdkId, ad type, adapterId and adapter type system name.
     */
    fun findProvider(
        adType: AdType,
        adConfig: AdAdapterConfig,
    ): Pair<AdProviderProxyFactory, Any?>? {
        // This requires kind-0 mode. createAdapter forwards in kind 1 before any helper runs, so
        // this cast is only reached with AppServices.
        val registry = (delegate as AppServices).adapterProxyRegistry as AdapterProxyRegistryImpl

        return registry.findProxy(
            adConfig.sdkId,
            adType,
            adConfig.adapterId,
            adConfig.adapterType?.systemName,
        )?.let {
            val privacy = adConfig.privacy
            // Missing parameters are sent as an empty map. The proxy is created on every call, so
            // each adapter gets its own proxy.
            val proxy = it.create(adConfig.parameters ?: emptyMap(), privacy.toMap(), adConfig.testMode)
            it to proxy
        }
    }

    /**
     * Returns the stored id only in kind 1 and null for a plain factory.
     */
    override fun getAdNetworkId(): String? {
        if (delegate !is AdAdapterFactory) {
            return null
        }

        return filterFactory as String
    }
}
