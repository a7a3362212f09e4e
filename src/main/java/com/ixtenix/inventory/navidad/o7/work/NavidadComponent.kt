/*
 * Builds the ad mediation object in code. createAds wires the app services, analytics routing, one
 * shared task executor and an adapter registry, then makes a selection controller per ad unit and
 * wraps each in its loader or adapter. The three Lazy properties give the config fetch its HTTP
 * client, config handler and logger. Most units are assigned as once-lazies, so their controllers
 * are made on first use; the banner and the two news adapters are made while createAds runs.
 */
package com.ixtenix.inventory.navidad.o7.work

import ad.selection.AdSelectionController
import ad.selection.AdSelectorFactoryBundle
import ads.banner.adapter.BannerAdapter
import ads.interstitial.InterstitialAdapter
import ads2.AdsSettings
import ads3.AppServices
import adview.AdViewHost
import android.content.Context
import app.ads.mediation.AdSelectorFactory
import analyticsprovider.AnalyticsProvider
import app.events.AnalyticsEventRouter
import app.events.NetworkingService
import app.events.PersistenceServiceImpl
import app.events.RealtimeEventService
import connectivity.ConnectivityObserverImpl
import environment.EnvironmentInfoImpl
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import app.navidad.inventory.LegacyInventoryAdapter
import app.navidad.inventory.LegacyInventoryEnabledGate
import app.navidad.inventory.NavidadInventoryAdapter
import app.navidad.inventory.NavidadInventoryEnabledGate
import app.tracking.AppInstallTracker
import banner.BannerAdController
import banner.BannerContainerDecorator
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.AnalyticsService
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.adapters.chartboost.ChartboostAdAdapterFactory
import com.ixtenix.inventory.navidad.adapters.ironsource.IronSourceMediationAdAdapterFactory
import com.ixtenix.inventory.navidad.adapters.offline.OfflineAdAdapterFactory
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterFactory
import com.ixtenix.inventory.navidad.adapters.smaato.SmaatoAdAdapterFactory
import com.ixtenix.inventory.navidad.adapters.supersonic.SupersonicAdAdapterFactory
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerWaterfallAdSelector
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdStorageController
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialWaterfallAdSelector
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdStorageController
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedWaterfallAdSelector
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult
import com.ixtenix.inventory.navidad.ads.banners.hb.DefaultBannerHbWaterfallAdSelector
import com.ixtenix.inventory.navidad.ads.interstitials.hb.DefaultInterstitialHbWaterfallAdSelector
import com.ixtenix.inventory.navidad.ads.rewarded.hb.DefaultRewardedHbWaterfallAdSelector
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl
import com.ixtenix.inventory.navidad.core.display.DefaultContainerAdDisplayController
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory
import com.ixtenix.inventory.navidad.core.storage.AdStorageController
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController
import container.AdViewContainer
import events.EventBus
import inventory.adunit.AdLoader
import inventory.adunit.ContainerAdLoader
import inventory.navidad.taskexecutor.TaskExecutorServiceImpl
import kotlinx.coroutines.Dispatchers
import lib.felis.core.compliance.ComplianceManager
import network.AdNetworkConfig
import selectorfactory.AdSelectorProcessorFactory
import verification.VerificationProvider
import com.ixtenix.funnetworks.util.Util
import com.ixtenix.inventory.navidad.R
import dagger.Lazy
import java.net.URL
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The mediation's services that its config fetch uses: the backend client (the app's backend, the
 * server that the remote config setting names: prefs "remoteConfigUrl", else
 * felis_remote_config_url), the config handler and the log.
 */
class NavidadComponent(context: Context) {
    /**
     * The application context outlives any activity passed in, so the lazies below and createAds
     * can hold it without keeping that activity alive.
     */
    private val appContext = context.applicationContext

    /**
     * This is a SAM-converted dagger.Lazy, not a cached one. Each get() re-reads remoteConfigUrl
     * and builds a new client, so a preference changed between gets takes effect at the next one.
     * The once helper below is what caches the ad units instead.
     */
    val httpClient: Lazy<NavidadHttpClient> = Lazy {
        val configUrl = Util.getAppSharedPreferences(appContext).getString("remoteConfigUrl", null)
            ?: appContext.getString(R.string.felis_remote_config_url)
        // Throws MalformedURLException at get() when the stored preference or the resource value
        // is not a valid URL.
        val url = URL(configUrl)
        // Keeps only the scheme and authority. Any path, query or fragment of the setting is
        // dropped, while a port or user info in the authority stays.
        NavidadHttpClient("${url.protocol}://${url.authority}")
    }

    val configHandler: Lazy<ConfigHandler> = Lazy { ConfigHandler(appContext) }

    val logger: Lazy<Logger> = Lazy { LoggerFactory.getLogger("navidad") }

    /**
     * Makes the mediation with its services and ad units (the injection its fields ask for): each
     * full-page unit is a waterfall selection over the config's adapters, made by the network
     * factories that the app services register, with its display; the banner shows through its
     * controller; the news units are enabled only while the saved config has them.
     */
    fun createAds(): O7AdsNavidad {
        // One RemoteConfigServiceNativeImpl serves both the persistence service and the core
        // services below, so both read through the same instance.
        val remoteConfig = RemoteConfigServiceNativeImpl(appContext)
        val appServices = AppServices(ComplianceManager.getInstance())
        // The as cast throws ClassCastException if CoreComponent.get() returns a different
        // implementation.
        val felisConfig = (CoreComponent.get() as CoreComponentImpl).felisConfigProvider.get()
        // Must be set before RealtimeEventService and AnalyticsEventRouter are built, because each
        // is handed the value this property holds at that moment.
        appServices.persistenceService = PersistenceServiceImpl(remoteConfig, felisConfig)
        appServices.loadAdProviders()
        // The core's ad events go to the analytics event router: recorded, and the allowed ones sent
        // to the config's realtime hosts.
        val realtime = RealtimeEventService(
            NetworkingService(), appServices.persistenceService, ConnectivityObserverImpl(appContext),
            EnvironmentInfoImpl(appContext), appServices.scope,
        )
        // The router takes the realtime service as an argument, so it can only be assigned after
        // that service exists.
        appServices.analyticsEventRouter = AnalyticsEventRouter(appServices.persistenceService, AnalyticsProvider.get(), realtime)
        // The fully qualified name sets this AppServices apart from the imported ads3.AppServices
        // held in appServices. The AnalyticsService lambda reads appServices.analyticsEventRouter
        // on each event, so it follows the router assigned above or any later one.
        val coreServices = com.ixtenix.inventory.navidad.AppServices(
            remoteConfig, LegislationServiceNativeImpl(appContext), AnalyticsService { appServices.analyticsEventRouter.trackEvent(it) },
            AppContextServiceNativeImpl(appContext), null,
        )
        // This one executor is shared by every selector, HB selector, display controller and the
        // banner controller made here, and it is also exposed as taskExecutorService.
        val executor = TaskExecutorServiceImpl("navidad")
        // The mediation's own adapters: the in-house RTB (CyneTra) for the configs' HB and S2S adapters,
        // and the network factories that navidad/di/AdAdapterFactoryModule names.
        val filters = AdAdapterFilterFactory()
        // Given the app services' adapter registry and six network factories, all built with the
        // same core services and filter factory.
        val registry = AdAdapterRegistryImpl(appServices.adapterRegistry, setOf(
            RtbAdAdapterFactory(coreServices, filters), ChartboostAdAdapterFactory(coreServices, filters),
            SmaatoAdAdapterFactory(coreServices, filters), IronSourceMediationAdAdapterFactory(coreServices, filters),
            SupersonicAdAdapterFactory(coreServices, filters),
            OfflineAdAdapterFactory(coreServices, filters),
        ))
        // Each call builds a fresh AdSelectionController and selector, so no two units share
        // selection state even for the same type. Calling selection twice for BANNER_WATERFALL
        // gives two independent controllers.
        fun selection(type: AdSelectors, storage: AdStorageController<*>) = AdSelectionController(
            type,
            when (type) {
                AdSelectors.REWARDED_VIDEO_WATERFALL -> DefaultRewardedWaterfallAdSelector(executor, SELECTOR_TIMEOUT_SECS)
                AdSelectors.BANNER_WATERFALL -> DefaultBannerWaterfallAdSelector(executor, SELECTOR_TIMEOUT_SECS)
                // Each other unit's waterfall names its own type and unit in its events.
                else -> object : DefaultInterstitialWaterfallAdSelector(executor, SELECTOR_TIMEOUT_SECS) {
                    // For example, with SPLASH_WATERFALL this override reports SPLASH_WATERFALL,
                    // whatever the base class returns.
                    override fun getAdSelectorType() = type
                }
            },
            storage, registry, coreServices, executor,
            // The header-bidding selection first runs the unit's in-house RTB and hands its won bid to the renderers that the bidder names.
            when (type) {
                // Yields a type-to-selector Pair for the interstitial, rewarded and banner
                // waterfalls and null for every other type, so only these three get an HB stage.
                // Each HB selector gets its own new storage, apart from the storage passed into
                // selection.
                AdSelectors.INTERSTITIAL_WATERFALL -> AdSelectors.INTERSTITIAL_HB_WATERFALL to DefaultInterstitialHbWaterfallAdSelector(DefaultInterstitialAdStorageController(), executor, SELECTOR_TIMEOUT_SECS)
                AdSelectors.REWARDED_VIDEO_WATERFALL -> AdSelectors.REWARDED_VIDEO_BRARERO to DefaultRewardedHbWaterfallAdSelector(DefaultRewardedAdStorageController(), executor, SELECTOR_TIMEOUT_SECS)
                AdSelectors.BANNER_WATERFALL -> AdSelectors.BANNER_HB_WATERFALL to DefaultBannerHbWaterfallAdSelector(
                    // The RTB results' storage, which fires no dismissed event (as the interstitial's).
                    object : BaseAdStorageController<DefaultBannerAdUnitResult>() { override fun fireDismissedEvent(adapter: AdAdapter?) {} },
                    executor, SELECTOR_TIMEOUT_SECS,
                )
                else -> null
            },
        )
        // The display controller gets the same selection controller that the AdLoader wraps, so
        // the loader and the display work on one selection.
        fun fullpage(type: AdSelectors, storage: AdStorageController<*>) =
            selection(type, storage).let { AdLoader(it, FullpageAdDisplayController(type.adUnitType, it, executor)) }
        // Container units always get a new DefaultInterstitialAdStorageController, whatever their
        // type.
        fun container(type: AdSelectors) = selection(type, DefaultInterstitialAdStorageController())
            .let { ContainerAdLoader(it, DefaultContainerAdDisplayController(type.adUnitType, it, executor)) }
        // One bundle is shared by both news adapters. Apart from that, each adapter gets its own
        // verification provider, network config, view container and event bus.
        val bundle = AdSelectorFactoryBundle(AdSelectorFactory(), StopConditionFactory(), AdSelectorProcessorFactory())
        // Built while createAds runs, not on first use, because fullpage is called here. The
        // enabled gate at defaultAutoNews only wraps the finished adapter.
        val autoNews = NavidadInventoryAdapter(
            VerificationProvider(), bundle, AdNetworkConfig(), fullpage(AdSelectors.AUTO_NEWS_WATERFALL, DefaultInterstitialAdStorageController()),
            appServices, AdViewContainer(), AdUnits.DEFAULT_AUTO_NEWS, EventBus(appServices),
        )
        val manualNews = LegacyInventoryAdapter(
            VerificationProvider(), bundle, AdNetworkConfig(), fullpage(AdSelectors.MANUAL_NEWS_WATERFALL, DefaultInterstitialAdStorageController()),
            appServices, AdViewContainer(), AdUnits.DEFAULT_MANUAL_NEWS, EventBus(appServices),
        )
        // Also built eagerly; defaultBanner's once just returns this same instance.
        val banner = BannerAdapter(
            BannerAdController(
                selection(AdSelectors.BANNER_WATERFALL, DefaultInterstitialAdStorageController()), BannerContainerDecorator(), executor,
            ),
        )
        return O7AdsNavidad().apply {
            context = appContext
            settings = AdsSettings()
            // Inside apply, the local appServices shadows the receiver's property of the same
            // name. Hence this.appServices on the left, while the plain name everywhere else in
            // this block means the local.
            this.appServices = appServices
            adProviderService = appServices.adapterRegistry
            // A plain SAM Lazy, so each get() asks AppInstallTracker.current() again rather than
            // keeping the first answer.
            externalTracker = Lazy { AppInstallTracker.current() }
            defaultDispatcher = Dispatchers.Default
            mainDispatcher = Dispatchers.Main
            persistenceService = appServices.persistenceService
            taskExecutorService = executor
            defaultInterstitial = once {
                // Unlike fullpage, this wraps the controller in InterstitialAdapter and gives the
                // display AdUnits.DEFAULT_INTERSTITIAL directly instead of the type's adUnitType.
                selection(AdSelectors.INTERSTITIAL_WATERFALL, DefaultInterstitialAdStorageController())
                    .let { InterstitialAdapter(it, FullpageAdDisplayController(AdUnits.DEFAULT_INTERSTITIAL, it, executor)) }
            }
            defaultRewarded = once { fullpage(AdSelectors.REWARDED_VIDEO_WATERFALL, DefaultRewardedAdStorageController()) }
            defaultBanner = once { banner }
            defaultGameWallGrid = once { fullpage(AdSelectors.GAME_WALL_GRID_WATERFALL, DefaultInterstitialAdStorageController()) }
            defaultAutoNews = once { NavidadInventoryEnabledGate(autoNews, AdViewHost()) }
            defaultManualNews = once { LegacyInventoryEnabledGate(manualNews, AdViewHost()) }
            defaultSplash = once { fullpage(AdSelectors.SPLASH_WATERFALL, DefaultInterstitialAdStorageController()) }
            hotSplash = once { fullpage(AdSelectors.HOT_SPLASH_WATERFALL, DefaultInterstitialAdStorageController()) }
            ttftvMrec = once { container(AdSelectors.MREC_WATERFALL) }
            defaultDreamBubble = once { container(AdSelectors.DREAM_BUBBLE_WATERFALL) }
        }
    }

    /**
     * once wraps Kotlin's lazy in its default synchronized mode, so even if two threads call get()
     * first at the same time, the unit is made only once.
     */
    private companion object {
        /**
         * The single timeout passed to every waterfall and HB selector built here. It is a
         * separate value from any selectorTimeoutSecs in the ad config.
         */
        const val SELECTOR_TIMEOUT_SECS = 60

        /** A lazy unit, made on its first get() and the same one after. */
        fun <T> once(make: () -> T): Lazy<T> = lazy(make).let { made -> Lazy { made.value } }
    }
}
