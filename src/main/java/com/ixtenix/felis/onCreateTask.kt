package com.ixtenix.felis

import android.content.Context
import android.os.Bundle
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
import windowing.GameWindowManager
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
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
import com.ixtenix.felis.core.info.systemfeature.bluetooth.BluetoothSystemFeature
import connector.EngineConnector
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

/**
 * The game activity's own part of onCreate, after the engine's: it lays the engine's view into
 * the main view and creates the activity's collaborators and the bindings that the engine asks
 * for. The bindings of billing, compliance, notifications, game center, sign-in, user support,
 * news and ads are created by their own parts.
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
    activity.countryManagerBinding = CountryManagerBindingImpl(activity, component.appInfo)
    activity.changeableIconBinding = ChangeableIconBindingImpl(activity, ChangeableIconStore())
    activity.talkbackBinding = TalkbackBindingImpl(activity)
    activity.userStateBinding = UserStateBindingImpl(component.eventBus)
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
    )

    // The Bluetooth feature scans for this activity and tells the engine what it found.
    (component.appInfo.systemFeatures.getController("bluetooth") as BluetoothSystemFeature)
        .requestPermissions(activity) { json -> messenger.sendMessage("GameBud", "_OnBluetoothScanComplete", json) }
}
