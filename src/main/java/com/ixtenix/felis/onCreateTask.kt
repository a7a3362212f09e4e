package com.ixtenix.felis

import android.content.Context
import android.os.Bundle
import app.ads.AdManager
import app.ads.AdsEnabledListener
import com.ixtenix.inventory.navidad.o7.work.ConfigUpdateWorker
import com.ixtenix.inventory.navidad.o7.work.NavidadComponent
import di.ComponentHolder
import androidx.work.WorkManager
import kotlin.time.Duration.Companion.seconds
import com.ixtenix.engine.lanvitec.LanviTecBindingImpl
import adcontrol.AdControllerImpl
import app.selsanix.SelsaNixPresenter
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import app.antiaddiction.AntiAddictionImpl
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import kotlinx.coroutines.Dispatchers
import billing.provider.BillingProvider
import analytics.AnalyticsImpl
import app.auth.GameServicesDelegate
import app.gamecenter.GameCenterBridge
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import engine.JsBridge
import gameservices.PlayGamesCenterService
import videogallery.VideoGalleryOpener
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import com.ixtenix.felis.videogallery.jw.ui.screen.cinema.CinemaFragment
import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import windowing.GameWindowManager
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import analyticsprovider.AnalyticsProvider
import androidx.startup.AppInitializer
import com.ixtenix.felis.billing.api.FelisBillingInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import appstate.ApplicationState
import com.ixtenix.engine.notifications.NotificationsBindingImpl
import app.icon.ChangeableIconStore
import com.ixtenix.engine.changeableicon.ChangeableIconBindingImpl
import analyticsevent.AnalyticsEvent
import com.ixtenix.compliance.core.ComplianceController
import com.ixtenix.engine.compliance.ComplianceManagerWrapper
import lib.felis.core.compliance.ComplianceManager
import lib.felis.core.compliance.ComplianceNetworkingService
import sdk.games.compliance.api.model.AppContext
import com.ixtenix.engine.countrymanager.CountryManagerBindingImpl
import com.ixtenix.engine.talkback.TalkbackBindingImpl
import com.ixtenix.engine.userstate.UserStateBindingImpl
import com.ixtenix.felis.loadingscreen.LoadingScreenBindingImpl
import com.ixtenix.felis.core.info.systemfeature.bluetooth.BluetoothSystemFeature
import app.di.LazyValue
import app.navgraph.GraphDestination
import app.navgraph.NavGraphController
import app.navigation.NavigationResultHolder
import app.navigation.RouteResolver
import app.navigation.config.NavigationConfig
import com.ixtenix.engine.permissions.PermissionsBindingImpl
import com.ixtenix.felis.permissions.PermissionDialogFragment
import com.ixtenix.felis.permissions.SystemPermissionFragment
import connector.EngineConnector
import permissionsupport.PermissionSupport
import navigationimpl.NavigationHostImpl
import com.ixtenix.felis.ui.webview.WebViewFragment
import filemanager.FileManagerBridge
import share.ShareImpl
import delegate.MainDelegate
import di.FelisComponentImpl
import enginestart.EngineStarter
import immersive.ImmersiveModeHelper
import largescreen.LargeScreenHandler
import messaging.EngineMessengerImpl
import obstructions.DisplayObstructionsImpl
import runtime.AppRuntime
import screen.ScreenMetadataTracker
import android.os.Build
import app.engine.EngineBridge
import app.installed.BillingTracker
import app.url.UrlBuilder
import app.usersupport.UserSupportManager
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import config.ConfigHolder
import fetching.ParamFetcher
import storage.PreferencesProvider
import advertising.AdsProvider
import com.ixtenix.engine.gamewall.GameWallBindingImpl
import com.ixtenix.felis.gamewall.GameWallFragment
import com.ixtenix.felis.gamewall.GameWallImpl
import ads.hub.HubControllerFactory
import ads.hub.LanviTecLookup
import app.settings.RepositoryHolder
import rtb.RtbRepository
import devicetime.DeviceClock
import javax.inject.Provider
import promoimpl.CrossPromotionImpl
import promoimpl.PromoProviderImpl
import promoimpl.PromoSettings

/**
 * The game activity's own part of onCreate, after the engine's: it lays the engine's view into
 * the main view and creates the activity's collaborators and the bindings that the engine asks
 * for.
 */
fun onCreateTask(activity: MainActivity, savedInstanceState: Bundle?) {
    val component = AppRuntime.component as FelisComponentImpl

    val engineView = activity.unityPlayer
    (engineView.parent as? ViewGroup)?.removeView(engineView)
    val mainView = ConstraintLayout(activity).apply { id = R.id.felis_main_view }
    mainView.addView(engineView, ConstraintLayout.LayoutParams(0, 0).apply {
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    })
    val bannerHost = RelativeLayout(activity)
    mainView.addView(bannerHost, ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT,
    ))
    activity.setContentView(mainView)
    engineView.requestFocus()
    activity.constraintLayout = mainView
    activity.bannerHostContainer = bannerHost

    // Navigation over the game starts on the game's own screen, where the container takes no clicks.
    val resultHolder = NavigationResultHolder()
    val navigation = NavigationHostImpl(
        activity,
        RouteResolver(mapOf(
            "Default" to GAME_DESTINATION,
            "WebPage" to R.id.felis_web_page,
            "PermissionDialog" to R.id.felis_permission_dialog,
            "SystemPermission" to R.id.felis_system_permission,
            "ShowCase" to R.id.felis_vg_showcase,
            "Playlist" to R.id.felis_vg_playlist,
            "Player" to R.id.felis_vg_player,
            "Cinema" to R.id.felis_vg_cinema,
            "GameWall" to R.id.felis_game_wall,
        )),
        resultHolder,
        NavigationConfig(GAME_DESTINATION),
        LazyValue { activity.lifecycleScope },
    )
    navigation.navContainer = bannerHost
    navigation.navController = NavGraphController().also { controller ->
        resultHolder.controller = controller
        controller.listeners.add(navigation)
        // The permission screens show their fragments over the game.
        controller.fragments[R.id.felis_permission_dialog] = PermissionDialogFragment::class.java
        controller.fragments[R.id.felis_system_permission] = SystemPermissionFragment::class.java
        // The web page (user support) shows over the game.
        controller.fragments[R.id.felis_web_page] = WebViewFragment::class.java
        // The video gallery's JW screens show over the game.
        controller.fragments[R.id.felis_vg_showcase] = ShowCaseFragment::class.java
        controller.fragments[R.id.felis_vg_playlist] = PlaylistFragment::class.java
        controller.fragments[R.id.felis_vg_player] = PlayerFragment::class.java
        controller.fragments[R.id.felis_vg_cinema] = CinemaFragment::class.java
        // The game wall shows over the game.
        controller.fragments[R.id.felis_game_wall] = GameWallFragment::class.java
        controller.attach(activity.supportFragmentManager)
        controller.navigate(GraphDestination(GAME_DESTINATION))
    }
    activity.navigation = navigation

    activity.jsonParser = component.jsonParser
    activity.analytics = component.analytics
    activity.appStateMetadataTracker = component.adEventBus
    activity.connectivityObserver = component.networking.connectivityObserver
    activity.screenMetadataTracker = ScreenMetadataTracker(activity.lifecycleScope)
    activity.immersiveMode = ImmersiveModeHelper(activity, mainView)
    activity.largeScreenHandler = LargeScreenHandler()
    activity.widgets = ArrayList<Any>()
    activity.engineStarter = EngineStarter()
    activity.engineConnector = EngineConnector(activity)
    activity.mainDelegate = MainDelegate(activity)
    val messenger = EngineMessengerImpl(activity)
    activity.engineMessenger = messenger

    val obstructions = activity.displayObstructions as DisplayObstructionsImpl
    obstructions.messenger = activity.engineMessenger
    activity.displayObstructionsBinding = obstructions
    activity.countryManagerBinding = CountryManagerBindingImpl(activity)
    activity.changeableIconBinding = ChangeableIconBindingImpl(activity, ChangeableIconStore())
    activity.talkbackBinding = TalkbackBindingImpl(activity)
    activity.loadingScreenBinding = LoadingScreenBindingImpl()
    activity.userStateBinding = UserStateBindingImpl(component.eventBus)
    activity.permissionsBinding = PermissionsBindingImpl(
        activity, messenger, PermissionSupport.createPermissionRequester("PermissionsBinding", activity.lifecycleScope),
    )
    activity.permissionsBinding.bind(activity)
    // The compliance SDK starts for this user before the engine may ask about compliance.
    val appInfo = component.appInfo
    val compliance = ComplianceController(
        activity.applicationContext,
        { event -> component.analytics.logEvent(AnalyticsEvent("compliance", event.toString())) },
        ComplianceNetworkingService(component.networking.serverConfig.getBaseUrl()),
    )
    ComplianceManager.getInstance().init(
        compliance,
        AppContext(appInfo.appId, appInfo.getAppVersion(), appInfo.getAppLanguage()),
        appInfo.getUid() ?: "",
    )
    activity.complianceBinding = ComplianceManagerWrapper(activity, activity, messenger)
    activity.fileManagerBinding = FileManagerBridge(ShareImpl(activity, activity.lifecycleScope), messenger, activity.lifecycleScope)
    activity.notificationBinding = NotificationsBindingImpl(
        activity,
        { activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE) },
        messenger,
        AnalyticsProvider.get(),
        object : ApplicationState {
            override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
        },
        activity.lifecycleScope,
    )

    // FelisBillingInitializer loads billing at app start; this keeps that core.
    val billing = BillingProvider.apply { initialize(activity) }.billing
    activity.billing = billing
    activity.billingBinding = FelisBillingBinding(
        activity.lifecycle, activity, activity.lifecycleScope, billing, messenger, AnalyticsImpl(), AntiAddictionImpl(), Dispatchers.Main
    )

    // The news: the presenter over the app's own news (SelsaNixManager) and the ads controller's
    // news units, from the remote config.
    val newsConfig = BillingTracker(ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl, PreferencesProvider.get(activity))
    // The ads mediation (O7AdsNavidad), started with the app's ads settings.
    ComponentHolder.instance = NavidadComponent(activity)
    val adController = AdControllerImpl(ComponentHolder.instance.createAds(), activity, activity.lifecycleScope)
    activity.lifecycleScope.launch { adController.initSdk(billing.isPaidUser()) }
    val legacyNews = SelsaNixManager(
        activity, messenger, activity, newsConfig, adController, activity.lifecycleScope,
        object : ApplicationState {
            override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
        },
    )
    activity.lifecycle.addObserver(legacyNews)
    // The news and the ads send through the queued messenger, which waits for the engine and the config.
    val bridge = EngineBridge(activity, component.performanceTracker, newsConfig, activity, activity.lifecycleScope)
    activity.engineBridge = bridge
    // The app's promotion with its cross promotion: the hub's config is the hub unit's creative in
    // the config's cross-promo ad server model, the embedded promotion is the cross-promo ad
    // server's bid (RTB), and the store pages that it opens count as the app's cross-promo clicks.
    // Its IAP offers read no purchases: the billing API gives no purchase list.
    val rtbClient = RepositoryHolder(RtbRepository(activity.applicationContext))
    val hubLookup = HubControllerFactory(
        Provider<Any> { newsConfig }, Provider<Any> { rtbClient },
        Provider<Any> { object : ApplicationState { override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle } },
        Provider<Any> { activity.connectivityObserver }, Provider<Any> { DeviceClock() },
    ).get() as LanviTecLookup
    val promoProvider = PromoProviderImpl(
        CrossPromotionImpl(newsConfig, hubLookup, rtbClient, AppRuntime.lanviTecTracker(), activity.lifecycleScope),
        PromoSettings(Dispatchers.IO) { emptyList() },
    )
    val news = SelsaNixPresenter(
        bridge, activity, legacyNews, adController, billing, promoProvider, activity.connectivityObserver, newsConfig, activity.lifecycleScope,
    )

    // The cross-promotion hub (the app's cross promotion) and the game wall's icon ads, which come
    // from the ads controller.
    activity.lanviTecBinding = LanviTecBindingImpl(
        messenger, promoProvider, activity, adController, component.jsonParser, component.performanceTracker, activity.lifecycleScope, newsConfig,
    )

    // The game wall (the engine's minigames, from its calls) and its ads: banner, native ad and
    // the grid's icon ads, over the ads controller.
    activity.gameWallBinding = GameWallBindingImpl(
        activity, messenger, activity.billingBinding, AdsProvider(adController, activity, activity.lifecycleScope),
        GameWallImpl().apply { load(activity) }, activity.lifecycleScope, activity.lifecycleScope, component.jsonParser,
    )

    // The engine's ad manager, with the banner in the banner host, over the ads mediation.
    activity.inventoryBinding = AdManager(activity, adController, bannerHost, bridge, activity, news, activity.lifecycleScope) { billing.isPaidUser() }
    // The engine hears whether ads show now and whenever the user's paid state changes.
    val adsEnabled = AdsEnabledListener(activity.inventoryBinding as AdManager)
    billing.addPaidUserChangedListener(adsEnabled)
    adsEnabled.onAdsStateChanged(!billing.isPaidUser())
    // The mediation's ad config comes from the backend (kept as the saved grid the mediation reads),
    // through WorkManager, which starts with the app's process (androidx.startup).
    if (WorkManager.isInitialized()) ConfigUpdateWorker.enqueue(WorkManager.getInstance(activity), 30.seconds)
    InventoryBridge.getInstance().initialise(RemoteConfigServiceNativeImpl(activity.applicationContext))

    // Sign-in to game services, the game center over it, and the video gallery.
    GameServicesDelegate.load(activity.applicationContext)
    activity.authenticationBinding = GameServicesDelegate
    val gameWindows = GameWindowManager()
    activity.gameCenterBinding = GameCenterBridge(
        activity, activity.lifecycleScope, JsBridge(messenger::sendMessage), gameWindows,
        PlayGamesCenterService(activity, gameWindows),
    )
    val galleryPrefs = activity.getSharedPreferences("FelisVideoGalleryCore", Context.MODE_PRIVATE)
    val galleryScope = VideoGalleryOpener.component.appComponent.coroutineScope()
    VideoGalleryOpener.load(
        activity,
        VideoGalleryTrackerImpl(AnalyticsImpl(), component.jsonParser, VideoGalleryRepository(galleryPrefs, component.jsonParser), galleryScope),
        component.jsonParser, component.networking.connectivityObserver, { billing.isPaidUser() }, adController.sdk, newsConfig,
    )

    // User support: the page that the remote config names ("uSD"), and the pending-message flag
    // that the support server's status URL gives.
    val remoteConfig = ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl
    val supportConfig = ConfigHolder(
        ParamFetcher(component.networking.commonQueryParams, component.appInfo),
        { Build.MODEL },
        { remoteConfig.getLiveData().value?.optJSONObject("uSD")?.optString("statusUrl")?.ifEmpty { null } },
    )
    activity._userSupportBinding = UserSupportManager(
        UrlBuilder(supportConfig, PreferencesProvider, activity, Dispatchers.IO),
        activity,
        BillingTracker(remoteConfig, PreferencesProvider.get(activity)),
        activity.lifecycleScope,
    ).also { it.listener = messenger }

    // The Bluetooth feature scans for this activity and tells the engine what it found.
    (component.appInfo.systemFeatures.getController("bluetooth") as BluetoothSystemFeature)
        .requestPermissions(activity) { json -> messenger.sendMessage("GameBud", "_OnBluetoothScanComplete", json) }
}

/** The navigation graph's destination that shows the game itself. */
private const val GAME_DESTINATION = 2131427926
