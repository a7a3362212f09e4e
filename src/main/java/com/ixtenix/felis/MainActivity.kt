/*
 * Hosts the game engine as an Android activity and answers its calls through the
 * LegacyEngineBinding methods. Some calls return feature bindings held in fields, some read app
 * and networking data from AppRuntime, and some open URLs, apps, dialogs and screens, mostly on
 * the UI thread. Most calls first leave a breadcrumb in FelisErrorReporting under the MainActivity
 * log marker. The lifecycle overrides wrap the engine's own callbacks in numbered performance
 * traces and publish activity events on the ad event bus. A pause counter, shared by pauseEngine,
 * resumeEngine, isEnginePaused and onWindowFocusChanged, keeps nested pauses balanced and can hold
 * a focus gain back until the last resume. The lateinit fields must be set before the methods that
 * read them run; of these, the class itself assigns only performanceTracker and
 * displayObstructions.
 */
package com.ixtenix.felis

import activityholder.ActivityHolder
import activityholder.DefaultActivityHolder
import analyticsevent.AnalyticsEvent
import compat.TiramisuCharSequence
import connectivity.ConnectionType
import connectivity.ConnectivityObserver
import connector.EngineConnector
import deeplink.FirebaseDeepLinkWrapper
import delegate.MainDelegate
import di.FelisComponentImpl
import enginestart.EngineStarter
import ke.BillingEvent
import externalanalytics.AnalyticsRecord
import externalanalytics.EventGroup
import app.auth.GameServicesDelegate
import gate.ProductGate
import immersive.ImmersiveModeHelper
import inappevents.InAppEventCache
import json.JsonParser
import largescreen.FoldState
import largescreen.LargeScreenHandler
import app.launcher.Launcher
import lifecycletracking.ActivityLifecycleTrackerImpl
import logging.LogMarkers
import app.engine.EngineBridge
import app.engine.EngineMessenger
import messaging.EngineMessengerImpl
import app.navigation.NavigationHost
import navigationimpl.NavigationHostImpl
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsFactory
import obstructions.DisplayObstructionsImpl
import orientation.OrientationListener
import app.util2.CommonUtils
import performance.AdEventBus
import performance.AdEventType
import performance.PerformanceTracker
import performance.PerformanceTrackerImpl
import performance.TraceType
import playcore.PlayCoreLogger
import playcore.ServiceTask
import app.store.PlayStoreLauncher
import prefs.PrefsHolder
import purchases.BillingManager
import refresh.RefreshHostFlags
import app.refresh.RefreshHost
import reporting.ReportTrigger
import review.RequestReviewFlowTask
import review.ReviewException
import review.ReviewManagerImpl
import reviewdi.ContextInitializerLoader
import reviewdi.ReviewDependencies
import reviewerrors.ReviewErrorCodes
import app.context.ContextInitializer
import reviewprovider.ContextService
import runtime.AppRuntime
import screen.ScreenMetadataTracker
import systembars.ImmersiveModeUtils
import textutils.StringUtils
import tracking.Analytics
import tracking.AnalyticsImpl
import util.AdConfigHelper
import util.PackageManagerCompat
import videogallery.VideoGalleryOpener
import widgets.WidgetSupport

import com.ixtenix.bridge.EngineActivity
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.changeableicon.ChangeableIconBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.lanvitec.LanviTecBinding
import com.ixtenix.engine.exception.EngineException
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.gamewall.GameWallBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.core.info.AppGameEngine
import com.ixtenix.felis.core.info.BatteryInfo
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.felis.core.info.systemfeature.bluetooth.BluetoothSystemFeature
import com.ixtenix.felis.errorreporting.FelisErrorReporting

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.Window
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.f0_2

import android.view.WindowManager
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import java.lang.reflect.ParameterizedType
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONException
import org.json.JSONObject

/**
 * Most overrides are final, so a subclass can add behaviour but cannot replace the lifecycle
 * tracing, the pause counting or the key and orientation handling.
 */
open class MainActivity : EngineActivity(), LegacyEngineBinding, OrientationListener {

    /**
     * These bindings are handed to the engine as they are by the getters below; reading one before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fileManagerBinding: FileManagerBinding
    lateinit var loadingScreenBinding: LoadingScreenBinding
    lateinit var displayObstructionsBinding: DisplayObstructionsBinding
    lateinit var notificationBinding: NotificationBinding
    lateinit var talkbackBinding: TalkbackBinding
    lateinit var permissionsBinding: PermissionsBinding
    lateinit var countryManagerBinding: CountryManagerBinding
    internal lateinit var _userSupportBinding: UserSupportBinding
    internal lateinit var userStateBinding: UserStateBinding
    lateinit var engineHelper: RefreshHost
    lateinit var changeableIconBinding: ChangeableIconBinding
    lateinit var immersiveMode: ImmersiveModeHelper
    lateinit var largeScreenHandler: LargeScreenHandler
    lateinit var screenMetadataTracker: ScreenMetadataTracker
    internal lateinit var widgets: ArrayList<*>
    lateinit var inventoryBinding: InventoryBinding
    lateinit var lanviTecBinding: LanviTecBinding
    lateinit var gameWallBinding: GameWallBinding
    lateinit var analytics: Analytics
    lateinit var complianceBinding: ComplianceBinding
    lateinit var billing: BillingManager
    lateinit var billingBinding: BillingBinding
    /**
     * Receives the ACTIVITY_CREATED, ACTIVITY_STARTED and ACTIVITY_STOPPED events from onCreate,
     * onStart and onStop.
     */
    lateinit var appStateMetadataTracker: AdEventBus
    lateinit var authenticationBinding: AuthenticationBinding
    lateinit var gameCenterBinding: GameCenterBinding
    internal lateinit var bannerHostContainer: RelativeLayout
    /**
     * Gets the first chance at Back and Escape presses in dispatchKeyEvent. onSaveInstanceState
     * casts it to NavigationHostImpl, so any other implementation would throw there.
     */
    lateinit var navigation: NavigationHost
    lateinit var engineConnector: EngineConnector
    lateinit var mainDelegate: MainDelegate
    lateinit var displayObstructions: DisplayObstructions
    /**
     * readyToReceiveMessages casts this to EngineMessengerImpl, marks it ready and flushes the
     * messages it queued.
     */
    lateinit var engineMessenger: EngineMessenger

    /** The queued messenger of the news and the ads (app.engine's); it waits for the engine too. */
    lateinit var engineBridge: EngineBridge

    /**
     * Built on first use around this activity. onCreate reads the activity back out of it to
     * create the display obstructions, and onPause and onResume forward to it inside their traces.
     */
    private val activityHolder: ActivityHolder by lazy { DefaultActivityHolder(this) }

    /**
     * Read from resources once, on first access; a later configuration change does not change the
     * cached value.
     */
    internal val alignAbsoluteScreenCenter: Boolean by lazy {
        resources.getBoolean(com.ixtenix.felis.R.bool.align_absolute_screen_center)
    }

    /**
     * Looked up again on every access rather than stored. Its name tags the breadcrumbs of this
     * class and of onResultCode.
     */
    private val logMarker get() = LogMarkers.get("MainActivity")

    // Maps external URLs to their names, filled from a string array resource.
    val callbackMap = LinkedHashMap<String, String>()

    /**
     * Optional. When it is set, onCreate and onResume each call refresh on it.
     */
    var engineStarter: EngineStarter? = null
    lateinit var jsonParser: JsonParser

    /**
     * Assigned first thing in onCreate. The lifecycle methods cast it to PerformanceTrackerImpl so
     * they can number their trace ids.
     */
    lateinit var performanceTracker: PerformanceTracker

    /**
     * Passes a single metadata entry through unchanged; the overload below takes a whole JSON
     * object instead.
     */
    override fun addErrorReportingMetadata(section: String, key: String, metadata: String) {
        FelisErrorReporting.addMetadata(section, key, metadata)
    }

    /**
     * Built once, on first use, and reused for every parse in parseJsonMap.
     */
    private val jsonMapType: ParameterizedType by lazy {
        JsonParser.mapType()
    }

    /**
     * Returns null for a null or empty string without calling the parser. Otherwise the parser's
     * result is cast, unchecked, to a string-keyed map. Callers that put !! on the result
     * therefore throw NullPointerException for empty input.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseJsonMap(jsonString: String?): Map<String, Any>? = if (jsonString.isNullOrEmpty()) {
        null
    } else {
        jsonParser.fromJson(jsonMapType, jsonString) as Map<String, Any>?
    }

    /**
     * Gets one more listener each time readyToReceiveMessages runs.
     */
    lateinit var connectivityObserver: ConnectivityObserver

    /**
     * Counts the pauseEngine calls not yet matched by resumeEngine. Only this class can change it,
     * and it never drops below zero because resumeEngine decrements only while it is positive.
     */
    var pauseCount = 0
        private set

    /**
     * Stores the event on the analytics coroutine scope, so the engine's call returns without
     * waiting. The cast requires analytics to be an AnalyticsImpl.
     */
    override fun addBqEvent(data: ByteArray) {
        val analyticsImpl = analytics as AnalyticsImpl
        analyticsImpl.scope.launch { analyticsImpl.storeBqEvent(data) }
    }

    override fun addBqEvents(data: Array<ByteArray>) {
        val analyticsImpl = analytics as AnalyticsImpl
        // Launches one coroutine per event; an empty array launches nothing.
        for (event in data) {
            analyticsImpl.scope.launch { analyticsImpl.storeBqEvent(event) }
        }
    }

    lateinit var constraintLayout: ConstraintLayout

    /**
     * Parses the JSON into a map before passing it on. Empty metadataJson parses to null and
     * throws at the !!.
     */
    override fun addErrorReportingMetadata(
        section: String,
        metadataJson: String,
    ) {
        FelisErrorReporting.addMetadata(section, parseJsonMap(metadataJson)!!)
    }

    /**
     * Records the breadcrumb first, then forwards the event to the SelsaNix binding inside the
     * inventory binding.
     */
    override fun afterFirstRoomSceneLoad() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "afterFirstRoomSceneLoad")
        inventoryBinding.getSelsaNix().afterFirstRoomSceneLoad()
    }

    /**
     * GameServicesDelegate may take over the quit, and then nothing else happens. Otherwise
     * tablets, as the is_tablet resource decides, finish every activity in the task. Other devices
     * only bring up the home screen and leave this activity alive.
     */
    override fun applicationQuit() {
        if (GameServicesDelegate.interceptQuit(this)) {
            return
        }
        if (resources.getBoolean(com.ixtenix.felis.R.bool.is_tablet)) {
            finishAffinity()
        } else {
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                startActivity(it)
            }
        }
    }

    /**
     * Builds a mailto view intent with sample fields only to ask the package manager whether any
     * installed activity handles it. Nothing is sent, and the result is true when at least one
     * match exists.
     */
    override fun canSendEmail(): Boolean {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "canSendEmail")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("mailto:test@test.com?subject=test&body=test")
        }
        return PackageManagerCompat.queryIntentActivities(packageManager, intent, 0).isNotEmpty()
    }

    /**
     * Asks the app's system feature registry for the camera feature instead of querying the
     * package manager directly.
     */
    override fun checkCameraHardware(): Boolean {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "checkCameraHardware")
        return AppRuntime.appInfo()
            .systemFeatures.hasFeature("camera")
    }

    override fun clearFirebaseDeepLink() {
        if (FirebaseDeepLinkWrapper.context == null) {
            FirebaseDeepLinkWrapper.context = applicationContext
        }
        // Deep link providers are not supported; a present one fails the cast.
        if (FirebaseDeepLinkWrapper.deepLinkProvider.value != null) {
            throw ClassCastException()
        }
    }

    override fun clearReminders() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "clearReminders")
        notificationBinding.clearReminders()
    }

    /**
     * Hands the message and frames to FelisCrasher on the UI thread. When called from another
     * thread, this method returns before the dispatch runs.
     */
    override fun dispatchException(msg: String, stackTrace: Array<String>) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "dispatchException")
        runOnUiThread { FelisCrasher.dispatchException(msg, stackTrace) }
    }

    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Escape and Back are handled only on key down. If navigation does
        // not consume the key, the event goes on as usual.
        if ((event.keyCode == KeyEvent.KEYCODE_ESCAPE ||
                event.keyCode == KeyEvent.KEYCODE_BACK) && event.action == KeyEvent.ACTION_DOWN &&
            navigation.handleBack()
        ) {
            // A consumed key stops here, so neither the engine nor the default handling sees it.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Only the first of nested calls pauses the engine. With pauseCount at 0, a call raises it to
     * 1 and pauses; a second call raises it to 2 and does nothing more. Each pause needs a
     * matching resumeEngine.
     */
    final override fun pauseEngine() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "pauseEngine")
        if (++pauseCount == 1) {
            super.pauseEngine()
        }
    }

    override fun getAdManager(): InventoryBinding {
        return inventoryBinding
    }

    override fun getAndroidApiVersion(): Int {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAndroidApiVersion")
        AppRuntime.appInfo().systemFeatures
        return Build.VERSION.SDK_INT
    }

    override fun getAppBuild(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppBuild")
        return AppRuntime.appInfo().getAppVersion()
    }

    override fun getAppId(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppId")
        return AppRuntime.appInfo().appId
    }

    override fun getAppLanguage(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppLanguage")
        return AppRuntime.appInfo().getAppLanguage()
    }

    override fun getAppLocale(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppLocale")
        return AppRuntime.appInfo().appLocale
    }

    override fun getAppToken(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppToken")
        return AppRuntime.appInfo().appToken
    }

    override fun getAppVersion(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getAppVersion")
        return AppRuntime.appInfo().getAppVersion()
    }

    override fun getAudioManager(): TalkbackBinding {
        return talkbackBinding
    }

    override fun getAuthentication(): AuthenticationBinding {
        return authenticationBinding
    }

    /**
     * Reads the level, scale and status extras from the intent that f0_2.g returns and serialises
     * a BatteryInfo with the parser. A null intent, or a missing level or scale, leaves 0 percent
     * and not charging.
     */
    override fun getBatteryInfo(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getBatteryInfo")
        val parser = jsonParser
        val intent = f0_2.g(
            Intent.ACTION_BATTERY_CHANGED,
            AppRuntime.appInfo().systemFeatures.contextProvider.get(),
            null,
        )
        var percentage = 0.0f
        var charging = false
        if (intent != null) {
            val level = intent.getIntExtra("level", -1)
            val scale = intent.getIntExtra("scale", -1)
            val status = intent.getIntExtra("status", -1)
            if (level != -1 && scale != -1) {
                // Example: level 45 and scale 50 give 90.0, which roundToInt turns into 90 in
                // BatteryInfo.
                percentage = level.toFloat() / scale * 100.0f
            }
            // 2 is charging, 5 is full
            if (status == 2 || status == 5) {
                charging = true
            }
        }
        val info = BatteryInfo(percentage.roundToInt(), charging)
        return parser.toJson(BatteryInfo::class.java, info)
    }

    override fun getBuildTimestamp(): Long {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getBuildTimestamp")
        return AppRuntime.appInfo().buildTimestamp
    }

    override fun getChangeableIcon(): ChangeableIconBinding {
        return changeableIconBinding
    }

    /**
     * Builds the common parameters with the uid, or with the text "null" when there is no uid, and
     * copies them into a JSON object. If put throws JSONException, for example on a NaN or
     * infinite number, the method returns the empty object string instead.
     */
    override fun getCommonQueryParams(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getCommonQueryParams")
        val rawQueryParams = AppRuntime.networking().commonQueryParams
            .build(null, AppRuntime.appInfo().getUid() ?: "null")
        return try {
            val `object` = JSONObject()
            for (entry in rawQueryParams.keys) {
                `object`.put(entry, rawQueryParams[entry])
            }
            `object`.toString()
        } catch (e: JSONException) {
            "{}"
        }
    }

    /**
     * Uses the same parameters as getCommonQueryParams, including the "null" uid fallback, but
     * encodes them as a query string rather than JSON.
     */
    override fun getCommonQueryParamsString(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getCommonQueryParamsString")
        return StringUtils.toQueryString(
            AppRuntime.networking().commonQueryParams
                .build(null, AppRuntime.appInfo().getUid() ?: "null"),
        )
    }

    override fun getCompactAppName(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getCompactAppName")
        return AppRuntime.appInfo().context.getString(com.ixtenix.felis.R.string.OT_a_app_name_compact)
    }

    override fun getComplianceManagerWrapper(): ComplianceBinding {
        return complianceBinding
    }

    override fun getCountryCode(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getCountryCode")
        return AppRuntime.appInfo().getCountryCode()
    }

    override fun getDisplayObstructionsInfo(): String {
        return displayObstructionsBinding.getDisplayObstructionsInfo()
    }

    override fun getFileManager(): FileManagerBinding {
        return fileManagerBinding
    }

    override fun getFirebaseDeepLink(): String? {
        if (FirebaseDeepLinkWrapper.context == null) {
            FirebaseDeepLinkWrapper.context = applicationContext
        }
        // Deep link providers are not supported; a present one fails the cast.
        if (FirebaseDeepLinkWrapper.deepLinkProvider.value != null) {
            throw ClassCastException()
        }
        return null
    }

    override fun getGameCenter(): GameCenterBinding {
        return gameCenterBinding
    }

    override fun getGplay(): Boolean {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getGplay")
        return AdConfigHelper.isGplay(this)
    }

    override fun getHubMapPlugin(): LanviTecBinding {
        return lanviTecBinding
    }

    fun getGameWallPlugin(): GameWallBinding {
        return gameWallBinding
    }

    /**
     * Cached data is read and cleared only while an in-app event handler is present. Without a
     * handler, or with nothing cached, the result is the empty JSON object and any cached data
     * stays in place.
     */
    override fun getInAppEventData(): String {
        if (FirebaseDeepLinkWrapper.context == null) {
            FirebaseDeepLinkWrapper.context = applicationContext
        }
        if (FirebaseDeepLinkWrapper.inAppEventHandler.value != null) {
            // Pending event data is handed out only once.
            val data = InAppEventCache.data
            InAppEventCache.data = null
            if (data != null) {
                return data
            }
        }
        return "{}"
    }

    override fun getInternalStoragePath(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getInternalStoragePath")
        return AppRuntime.appInfo().internalStoragePath
    }

    /**
     * Maps the connection type to 0 for none or unknown, 1 for mobile data and 2 for Wi-Fi. The
     * when is an expression over null and both enum values, so a new ConnectionType value would
     * make it non-exhaustive.
     */
    override fun getInternetConnectionType(): Int {
        val connectivityType = AppRuntime.networking().connectivityObserver.getConnectionType()
        return when (connectivityType) {
            null -> 0
            ConnectionType.WIFI -> 2
            ConnectionType.DATA -> 1
        }
    }

    override fun getLibraryVersion(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getLibraryVersion")
        AppRuntime.appInfo()
        return "33.3.5-gvl"
    }

    override fun getLoadingScreen(): LoadingScreenBinding {
        return loadingScreenBinding
    }

    override fun getPermissions(): PermissionsBinding {
        return permissionsBinding
    }

    override fun getPlatform(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getPlatform")
        return AppRuntime.appInfo().getPlatform()
    }

    override fun getPromoLibraryVersion(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getPromoLibraryVersion")
        AppRuntime.appInfo()
        return "33.3.5-gvl"
    }

    override fun getSelsaNixManager(): InventoryBinding.SelsaNixBinding {
        return inventoryBinding.getSelsaNix()
    }

    override fun getPublisherId(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getPublisherId")
        return AppRuntime.appInfo().context.getString(com.ixtenix.felis.R.string.PUBLISHER_ID)
    }

    override fun getPurchaseManagerWrapper(): BillingBinding {
        return billingBinding
    }

    /**
     * Returns null when there is no player id. Otherwise it joins the two resource strings and the
     * player id with | separators and leaves out the app type when its resource is empty. For
     * player p1 this gives prefix|p1 or prefix|type|p1. An empty prefix resource makes require
     * throw IllegalArgumentException.
     */
    override fun getRestoreId(): String? {
        val playerId = getAuthentication().playerId
        if (playerId.isNullOrEmpty()) {
            return null
        }

        val iun = getString(com.ixtenix.felis.R.string.iun_platform)
        val appType = getString(com.ixtenix.felis.R.string.iun_app_type)

        require(iun.isNotEmpty()) { "invalid restore id prefix: $iun" }
        return if (appType.isEmpty()) {
            "$iun|$playerId"
        } else {
            "$iun|$appType|$playerId"
        }
    }

    override fun getServerBaseUrl(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getServerBaseUrl")
        return AppRuntime.networking().serverConfig.getBaseUrl()
    }

    /**
     * Every preferences file opened through this activity comes back wrapped by the PrefsHolder
     * instance under its name. The method is final so subclasses cannot return the unwrapped
     * object.
     */
    final override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        val prefsHolder = PrefsHolder.getInstance(applicationContext)
        val prefs = super.getSharedPreferences(name, mode)

        return prefsHolder.wrap(prefs, name)
    }

    override fun getSystemFeatureController(feature: String): SystemFeature? {
        return AppRuntime.appInfo()
            .systemFeatures.getController(feature)
    }

    override fun getStoreGroup(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getStoreGroup")
        return AppRuntime.appInfo().context.getString(com.ixtenix.felis.R.string.store_group)
    }

    override fun getUid(): String? {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getUid")
        return AppRuntime.appInfo().getUid()
    }

    /**
     * Removes every occurrence of " (gzip)", so "Agent (gzip)" becomes "Agent".
     */
    override fun getUserAgentName(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getUserAgentName")
        return AppRuntime.appInfo().userAgentName.replace(" (gzip)", "")
    }

    override fun getUserCountryCodeOverride(): String? {
        return countryManagerBinding.getUserCountryCodeOverride()
    }

    override fun getUserStateBinding(): UserStateBinding {
        return userStateBinding
    }

    override fun getUserSupportBinding(): UserSupportBinding {
        return _userSupportBinding
    }

    /**
     * Uses an insertion-ordered map, so the query string lists uid, then utm_source, then aGP. aGP
     * is added only when the stored preference has a value. A missing uid becomes the text "null".
     */
    override fun getWebQueryParamsString(): String {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "getWebQueryParamsString")
        val webQueryParams = AppRuntime.networking().webQueryParams
        val queryParams = LinkedHashMap<String, Any>()
        val appInfo = webQueryParams.appInfo
        queryParams["uid"] = appInfo.getUid() ?: "null"
        queryParams["utm_source"] = appInfo.appId
        // A null result means the preference is unset; false is still added as a value.
        val flag = webQueryParams.dependencies.preferences().getBoolean()
        if (flag != null) {
            queryParams["aGP"] = flag
        }
        return StringUtils.toQueryString(queryParams)
    }

    /**
     * True while any pause is unmatched, not only while the engine's own pause is in effect.
     */
    final override fun isEnginePaused(): Boolean = pauseCount > 0

    /**
     * When the count reaches zero, any focus gain held back by onWindowFocusChanged is delivered
     * first, then the engine resumes. Example: two pauses and one resume leave the count at 1 and
     * the engine paused; the second resume delivers the focus and resumes. A call while the count
     * is already zero still reaches the engine's resumeEngine.
     */
    final override fun resumeEngine() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "resumeEngine")
        if (pauseCount > 0) {
            pauseCount--
        }
        if (pauseCount == 0) {
            if (focusDeferred) {
                focusDeferred = false
                super.onWindowFocusChanged(true)
            }
            super.resumeEngine()
        }
    }

    /**
     * Loads a ContextInitializer and returns quietly if none is available. Without a store service
     * connection, the task fails at once with a ReviewException carrying code -1. Otherwise a
     * request task is posted to the connection's handler and completes the task from there. In
     * both cases the initializer receives the finished task.
     */
    override fun launchInAppReview() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "launchInAppReview")
        val reviewDependencies = ReviewDependencies.create(applicationContext)

        val initializer = ContextInitializerLoader.load(ContextService(reviewDependencies))
            .get() as ContextInitializer? ?: return
        val componentContext = initializer.component.context
        val context = componentContext.applicationContext ?: componentContext

        val reviewManager = ReviewManagerImpl(context)
        Handler(Looper.getMainLooper())
        val logger = ReviewManagerImpl.logger
        logger.info("requestInAppReview (%s)", reviewManager.packageName)
        val connection = reviewManager.connection
        val task: Task<Any?>
        // A null connection means the review service cannot be reached, so an already failed task
        // stands in for the request.
        if (connection == null) {
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                PlayCoreLogger.logError(logger.tag, "Play Store app is either not installed or not the official version")
            }
            val messages = ReviewErrorCodes.messages
            val message = String.format(
                Locale.getDefault(),
                "Review Error(%d): %s",
                -1,
                if (!messages.containsKey(-1)) {
                    ""
                } else {
                    "${messages[-1]} (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#${ReviewErrorCodes.anchors[-1]})"
                },
            )
            task = Tasks.forException(ReviewException(Status(-1, message)))
        } else {
            // The request and its service wrapper share one completion source, and the listener
            // below waits on that source's task.
            val source = TaskCompletionSource<Any?>()
            val requestTask = RequestReviewFlowTask(reviewManager, source, source)
            val serviceTask = ServiceTask(connection, source, source, requestTask)
            connection.getHandler().post(serviceTask)
            task = source.task
        }
        task.addOnCompleteListener { completedTask ->
            initializer.onReviewFlowRequested(this, completedTask)
        }
    }

    /**
     * If Launcher handles the package, the click is tracked. Otherwise the fallback URL opens
     * through openUrl, which also tracks a click when the URL has an id parameter, and a
     * cross-promo redirect event is logged.
     */
    override fun launchInlineInstall(packageName: String, fallbackUrl: String) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "launchInlineInstall")
        if (Launcher.launch(packageName, fallbackUrl, this)) {
            AppRuntime.lanviTecTracker().trackClick(packageName)
        } else {
            openUrl(fallbackUrl)
            analytics.logEvent(AnalyticsEvent("cross-promo", "redirect-on-click"))
        }
    }

    /**
     * Runs the product data load under the LoadGridData trace and casts the traced result to a
     * nullable String.
     */
    override fun loadGridData(): String? {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "loadGridData")
        return performanceTracker.trace("LoadGridData") { ProductDataFetcher.load() } as String?
    }

    /**
     * A null or empty jsonMap sends the record with null parameters instead of failing.
     */
    override fun logExternalAnalyticsEvent(eventName: String, jsonMap: String?) {
        analytics.logExternalEvent(
            AnalyticsRecord(
                EventGroup.GAME,
                eventName,
                parseJsonMap(jsonMap),
                null,
            ),
        )
    }

    override fun mustShowCountryCodeOverride(): Boolean {
        return countryManagerBinding.mustShowCountryCodeOverride()
    }

    override fun nativeLogging(enabled: Boolean) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "nativeLogging")
    }

    /**
     * Every result goes to billing, game services and the Bluetooth feature, whatever the request
     * code.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        billing.onActivityResult(requestCode, resultCode, data)
        GameServicesDelegate.onActivityResult(this, requestCode, resultCode, data)
        // The Bluetooth feature's enable prompt and device picker answer here.
        (AppRuntime.appInfo().systemFeatures.getController("bluetooth") as? BluetoothSystemFeature)
            ?.onActivityResult(requestCode, resultCode, data)
        // Gets the launcher registered for this activity and passes a factory that builds a
        // PlayStoreLauncher.
        val launcher = Launcher.registry.get(this) { PlayStoreLauncher(this) }
        if (launcher != null) {
            val playStoreLauncher = launcher as PlayStoreLauncher
            // For this request code, the store launcher's callback hears that the screen closed
            // and is then cleared, so it fires only once.
            if (requestCode == 7123) {
                playStoreLauncher.callback?.onClosed()
                playStoreLauncher.callback = null
            }
        }
    }

    /**
     * Only posts UserStateAdjusted on the app event bus; listeners there do the work.
     */
    override fun onAdjustmentChange() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onAdjustmentChange")
        AppRuntime.eventBus()
            .post(BillingEvent.UserStateAdjusted)
    }

    /**
     * Recomputes the display obstructions once the window is attached, after the engine's own
     * handling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        displayObstructions.update()
    }

    /**
     * SelsaNix, the large screen log and the loading screen see the new configuration before the
     * engine's own handling. The screen metadata refresh is launched afterwards and runs
     * asynchronously.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onConfigurationChanged")
        inventoryBinding.getSelsaNix().onConfigurationChanged(newConfig)
        largeScreenHandler.log("onConfigurationChanged")
        getLoadingScreen().onConfigurationChanged()

        super.onConfigurationChanged(newConfig)
        val tracker = screenMetadataTracker
        tracker.scope.launch { tracker.updateScreenMetadata() }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because the trace calls below and every later lifecycle method read it.
        performanceTracker = AppRuntime.performanceTracker()
        val lifecycleTracker = (AppRuntime.component as FelisComponentImpl)
            .activityLifecycleTrackerProvider.get() as ActivityLifecycleTrackerImpl
        // Skips adding the shared lifecycle tracker when it reports that it is already observing,
        // so it is not registered twice.
        if (!lifecycleTracker.isObserving) {
            lifecycle.addObserver(lifecycleTracker)
        }
        val obstructions = DisplayObstructionsFactory.create((activityHolder as DefaultActivityHolder).activity)
        displayObstructions = obstructions
        val sdkInt = Build.VERSION.SDK_INT
        // From Android 9, the window asks for no title bar and may draw into the short-edge
        // display cutout. requestWindowFeature has to run before any content view is set, so this
        // block comes before super.onCreate.
        if (sdkInt >= Build.VERSION_CODES.P) {
            val activity = (obstructions as DisplayObstructionsImpl).activity
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = activity.window
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        // Closes the app-loading trace if it is still open when the activity is created.
        if (performanceTracker.isTracing("AppLoading")) {
            performanceTracker.endTrace("AppLoading", "AppLoading")
        }

        // Trace ids take a running number from the shared counter, such as OnCreateGame3 and then
        // OnCreateGame4, so repeated traces under the same name stay distinct.
        val createTracker = performanceTracker as PerformanceTrackerImpl
        val createTraceId = "OnCreateGame" + createTracker.traceCounter.getAndIncrement()
        createTracker.startTrace(createTraceId, "OnCreateGame", TraceType.SYNC)
        // finally ends the trace even when the engine's onCreate throws.
        try {
            FelisErrorReporting.reportBreadcrumb(logMarker.name, "onCreate (engine part)")
            super.onCreate(savedInstanceState)
        } finally {
            createTracker.endTrace(createTraceId, "OnCreateGame")
        }
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TiramisuCharSequence.applyTo(this)
        }

        // The rest of the activity setup runs in onCreateTask under its own trace, after the
        // engine part has finished.
        performanceTracker.trace("OnCreateFelis") {
            onCreateTask(this, savedInstanceState)
        }

        engineStarter?.refresh()
        val tracker = screenMetadataTracker
        // From Android 7, multi-window changes are fed to the screen tracker. The first screen
        // tracking is launched on the tracker's own dispatcher and does not hold up onCreate.
        if (sdkInt >= Build.VERSION_CODES.N) {
            addOnMultiWindowModeChangedListener { info -> tracker.onMultiWindowModeChanged(info) }
        }
        tracker.scope.launch(tracker.dispatcher) { tracker.trackScreen(this@MainActivity) }
        appStateMetadataTracker.publish(AdEventType.ACTIVITY_CREATED)
    }

    /**
     * When the refresh_prefs_on_destroy resource is true, runBlocking keeps onDestroy waiting
     * until DispatchCleanup finishes, and the engine is torn down only after that.
     */
    final override fun onDestroy() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onDestroy")
        if (PrefsHolder.getInstance(applicationContext).context.resources.getBoolean(com.ixtenix.felis.R.bool.refresh_prefs_on_destroy)) {
            runBlocking { DispatchCleanup.run() }
        }
        super.onDestroy()
    }

    final override fun onEnterParentalMode() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onEnterParentalMode")
        analytics.setParentalMode(true)
    }

    /**
     * Launched on the app-wide coroutine scope, so the engine's call returns before
     * VideoGalleryOpener handles the entry.
     */
    override fun onEnterVideoGallery(source: String) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onEnterVideoGallery")
        VideoGalleryOpener.component.appComponent.coroutineScope().launch {
            VideoGalleryOpener.onEnter(source)
        }
    }

    final override fun onExitParentalMode() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onExitParentalMode")
        analytics.setParentalMode(false)
    }

    override fun onExitVideoGallery() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onExitVideoGallery")
        VideoGalleryOpener.component.appComponent.coroutineScope().launch {
            VideoGalleryOpener.onExit()
        }
    }

    override fun onGameTransition(transitionType: Int) {
        ProductGate.onGameTransition(this, transitionType)
    }

    /**
     * setIntent makes later getIntent calls return the newest intent rather than the one that
     * started the activity.
     */
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Fails fast when billing is not initialized.
        billing
        BillingManager.newIntentListener?.onNewIntent(intent)
    }

    /**
     * The engine's pause handling runs first inside its own numbered trace, then the holder's
     * onPause runs under a second, named trace.
     */
    final override fun onPause() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onPause")
        val pauseTracker = performanceTracker as PerformanceTrackerImpl
        val pauseTraceId = "OnPauseGame" + pauseTracker.traceCounter.getAndIncrement()
        pauseTracker.startTrace(pauseTraceId, "OnPauseGame", TraceType.SYNC)
        try {
            super.onPause()
        } finally {
            pauseTracker.endTrace(pauseTraceId, "OnPauseGame")
        }
        performanceTracker.trace("OnPauseFelis") {
            activityHolder.onPause()
        }
    }

    /**
     * RefreshHostFlags is marked resumed before anything else. Its onResume runs unless
     * ProductGate reports a blocking state of true; a null state counts as not blocking.
     */
    final override fun onResume() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onResume")
        RefreshHostFlags.resumed = true
        if (ProductGate.blockingState()?.value != true) {
            RefreshHostFlags.onResume()
        }
        engineStarter?.refresh()

        val resumeTracker = performanceTracker as PerformanceTrackerImpl
        val resumeTraceId = "OnResumeGame" + resumeTracker.traceCounter.getAndIncrement()
        resumeTracker.startTrace(resumeTraceId, "OnResumeGame", TraceType.SYNC)
        try {
            super.onResume()
        } finally {
            resumeTracker.endTrace(resumeTraceId, "OnResumeGame")
        }

        performanceTracker.trace("OnResumeFelis") {
            activityHolder.onResume()
        }
    }

    /**
     * When allow_fragment_cache is false, the fragment entry is removed from the saved-state
     * bundle after super writes it, so no fragments are restored from this bundle.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!(navigation as NavigationHostImpl).context.resources.getBoolean(com.ixtenix.felis.ui.R.bool.allow_fragment_cache)) {
            outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                ?.remove("android:support:fragments")
        }
    }

    /**
     * The start event is published before the engine's onStart runs, which is the reverse of
     * onCreate, where the event comes last.
     */
    final override fun onStart() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onStart")
        appStateMetadataTracker.publish(AdEventType.ACTIVITY_STARTED)
        val startTracker = performanceTracker as PerformanceTrackerImpl
        val startTraceId = "OnStartGame" + startTracker.traceCounter.getAndIncrement()
        startTracker.startTrace(startTraceId, "OnStartGame", TraceType.SYNC)
        try {
            super.onStart()
        } finally {
            startTracker.endTrace(startTraceId, "OnStartGame")
        }
    }

    /**
     * The stop event is published before the engine's onStop runs.
     */
    final override fun onStop() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onStop")
        appStateMetadataTracker.publish(AdEventType.ACTIVITY_STOPPED)
        val iterator = widgets.iterator()
        if (iterator.hasNext()) {
            throw WidgetSupport.unsupportedWidget(iterator)
        }
        val stopTracker = performanceTracker as PerformanceTrackerImpl
        val stopTraceId = "OnStopGame" + stopTracker.traceCounter.getAndIncrement()
        stopTracker.startTrace(stopTraceId, "OnStopGame", TraceType.SYNC)
        try {
            super.onStop()
        } finally {
            stopTracker.endTrace(stopTraceId, "OnStopGame")
        }
    }

    override fun onUserStateRestore() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "onUserStateRestore")
        AppRuntime.eventBus()
            .post(BillingEvent.UserStateRestored)
    }

    /**
     * Set when a focus gain arrives during a pause while the game engine is UNITY. resumeEngine
     * delivers the held gain when the count reaches zero, and any later focus event clears the
     * flag.
     */
    private var focusDeferred = false

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Unity gets the focus back only once the engine is resumed.
        if (hasFocus && AppRuntime.appInfo().gameEngine == AppGameEngine.UNITY && pauseCount > 0) {
            focusDeferred = true
        } else {
            focusDeferred = false
            super.onWindowFocusChanged(hasFocus)
        }
        // Immersive mode is entered on every focus gain, even one whose engine callback is being
        // held back.
        val immersive = immersiveMode
        if (hasFocus) {
            ImmersiveModeUtils.enter(immersive.activity, immersive.contentView)
        }
    }

    /**
     * Any exception thrown while looking up or starting the launch intent, including when there is
     * no launch intent, is caught and reported as false.
     */
    override fun openApp(appId: String): Boolean {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "openApp")
        val result = runCatching {
            val intent = packageManager.getLaunchIntentForPackage(appId)
            startActivity(intent)
        }
        return result.isSuccess
    }

    /**
     * Opens the system app-details screen for this app's own package in a new task.
     */
    override fun openAppInfoDialog() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "openAppInfoDialog")
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:$packageName")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun openShareDialog(title: String?, body: String, image: String?) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "openShareDialog")
        runOnUiThread { ShareDialog.open(this, title, body) }
    }

    /**
     * If the URL has an id query parameter, its value is tracked as a click before the URL opens
     * on the UI thread. For a URL ending in ?id=abc, abc is tracked.
     */
    override fun openUrl(url: String) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "openUrl")
        val parseId: String? = Uri.parse(url).getQueryParameter("id")
        if (parseId != null) {
            AppRuntime.lanviTecTracker().trackClick(parseId)
        }
        runOnUiThread { UrlOpener.open(this, url) }
    }

    /**
     * Passes two callbacks: one pauses the engine through the counted pauseEngine, and the other
     * reports closing to VideoGalleryOpener.onClosed with the same source.
     */
    override fun openVideoGallery(url: String?, source: String?) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "openVideoGallery")
        VideoGalleryOpener.open(
            this,
            url,
            source,
            { pauseEngine() },
            { VideoGalleryOpener.onClosed(this, source) },
        )
    }

    /**
     * Only brings up the home screen. Unlike applicationQuit, it has no game services check and no
     * tablet branch.
     */
    override fun pauseToHome() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "pauseToHome")
        runOnUiThread { navigateHome() }
    }

    private fun navigateHome() {
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
    }

    /**
     * The messenger is marked ready before its queue is flushed. After that the bridge learns the
     * engine is ready, and from then on connectivity changes are forwarded to the engine.
     */
    override fun readyToReceiveMessages() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "readyToReceiveMessages")
        val messenger = engineMessenger as EngineMessengerImpl
        messenger.readyToReceive.set(true)
        messenger.sendPendingMessages()
        engineBridge.onEngineReady()
        connectivityObserver.addListener {
            ConnectivityNotifier.notifyEngine(this)
        }
    }

    override fun reportBreadcrumb(message: String) {
        FelisErrorReporting.reportBreadcrumb(message)
    }

    /**
     * type must match a ReportTrigger constant name exactly, or valueOf throws
     * IllegalArgumentException. Empty metadata throws at the !!.
     */
    override fun reportBreadcrumbWithMetadata(
        message: String,
        metadataJson: String,
        type: String,
    ) {
        FelisErrorReporting.reportBreadcrumbWithMetadata(
            message,
            parseJsonMap(metadataJson)!!,
            ReportTrigger.valueOf(type),
        )
    }

    /**
     * Wraps the engine's message and frames in an EngineException so they are reported like a Java
     * exception.
     */
    override fun reportNonFatalError(message: String, stackTrace: Array<String>) {
        FelisErrorReporting.reportNonFatalError(
            EngineException.getEngineException(message, stackTrace),
        )
    }

    override fun reportNonFatalError(exception: Throwable) {
        FelisErrorReporting.reportNonFatalError(exception)
    }

    override fun saveAndSendStackTrace(message: String, stackTrace: Array<String>) {
        FelisErrorReporting.sendLogs(EngineException.getEngineException(message, stackTrace), false, this)
    }

    override fun setReminders(jsonString: String) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "setReminders")
        notificationBinding.setReminders(jsonString)
    }

    /**
     * The requested value is logged through the large screen handler before and after the change.
     * On any fold state other than FOLDED it is stored in pendingOrientation and full sensor is
     * applied instead. Example: a portrait request on an unfolded device applies
     * SCREEN_ORIENTATION_FULL_SENSOR now and leaves portrait pending.
     */
    final override fun setRequestedOrientation(requestedOrientation: Int) {
        largeScreenHandler.log("before setRequestedOrientation(${largeScreenHandler.orientationName(requestedOrientation)})")

        AppRuntime.appInfo().gameEngine
        val handler = largeScreenHandler
        val adjustedOrientation =
            if (handler.foldState == FoldState.FOLDED) {
                requestedOrientation
            } else {
                // Unfolded screens rotate freely; the requested value is kept for later.
                handler.pendingOrientation = requestedOrientation
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }

        super.setRequestedOrientation(adjustedOrientation)
        largeScreenHandler.log("after setRequestedOrientation(${largeScreenHandler.orientationName(requestedOrientation)})")
    }

    override fun setUserCountryCodeOverride(countryCode: String) {
        countryManagerBinding.setUserCountryCodeOverride(countryCode)
    }

    /**
     * Each entry of native_html_callbacks is split on commas, and only entries with exactly two
     * parts fill callbackMap. "a,b" maps a to b, while "a" and "a,b,c" are skipped. Trailing empty
     * parts are dropped, so "a,b," still counts as two. A later entry with the same key overwrites
     * an earlier one, and any error while reading is swallowed by runCatching.
     */
    override fun showNativeHtml(what: String) {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "showNativeHtml")
        runCatching {
            val stringArray = this.resources.getStringArray(com.ixtenix.felis.R.array.native_html_callbacks)

            for (entry in stringArray) {
                val pair = Regex(",").split(entry, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                if (pair.size == 2) {
                    callbackMap[pair[0]] = pair[1]
                }
            }
        }
        // The viewer keeps the current orientation but lets the sensor flip it: portrait gives
        // sensor portrait, and any other orientation gives sensor landscape.
        val orientation =
            if (resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT
            ) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        runOnUiThread { NativeHtmlViewer.show(this, what, orientation) }
    }

    override fun showSettingsActivity() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "showSettingsActivity")
        runOnUiThread {
            Intent(this@MainActivity, SettingsActivity::class.java).also {
                startActivity(it)
            }
        }
    }

    override fun startSendingLogsViaEmail() {
        FelisErrorReporting.reportBreadcrumb(logMarker.name, "startSendingLogsViaEmail")
        runOnUiThread {
            startActivity(LogSendingManager.createEmailIntent(this))
        }
    }

    /**
     * Reads the default orientation from CommonUtils. Returns false when there is none, or when
     * the adjusted value already equals requestedOrientation. As in setRequestedOrientation, any
     * fold state other than FOLDED stores the default as pending and applies full sensor instead.
     */
    fun resetOrientation(): Boolean {
        largeScreenHandler.log("before resetOrientation()")
        val orientation = CommonUtils.getDefaultOrientation(this)
        var orientationReset = false

        if (orientation != null) {
            var resetOrientation = orientation.toInt()
            val handler = largeScreenHandler
            if (handler.foldState != FoldState.FOLDED) {
                handler.pendingOrientation = resetOrientation
                resetOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }

            if (requestedOrientation != resetOrientation) {
                // Calls super directly, so the override above neither logs nor adjusts the value a
                // second time.
                super.setRequestedOrientation(resetOrientation)
                orientationReset = true
            }
        }
        largeScreenHandler.log("after resetOrientation()")
        return orientationReset
    }

    companion object {
        const val R = 0

        /** A step of the game activity ended with [code]; the error reports keep it. */
        @JvmStatic
        fun onResultCode(activity: MainActivity, code: Int) {
            FelisErrorReporting.reportBreadcrumb(activity.logMarker.name, "onResultCode $code")
        }
    }
}
