/*
 * Hosts an ad SDK's core JavaScript in one WebView and builds the native helpers that talk to it.
 * `initialize` picks the core script (passed in, saved on disk, or the bundled asset) and loads it
 * as an inline script. When the page finishes loading, it clears stale cache, loads the cache
 * journal, saves the ids and hands off to the initialization controller. That controller answers
 * through `initializationComplete` or `initializationFailed`. Those two methods set up placements,
 * presentation and the shared `DependencyHolder`, then report once to either the update listener
 * or the init listener. Core script reads, writes and deletes run on one shared disk thread, and
 * the caller blocks on each result.
 */
package com.draratix.android.sdk.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.analytics.EventController
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.api.data.OfferCacheEntity
import com.draratix.android.sdk.consent.ConsentController
import com.draratix.android.sdk.consent.ConsentControllerIf
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.initialization.InitializationController
import com.draratix.android.sdk.initialization.InitializationControllerIf
import com.draratix.android.sdk.initialization.InitializationDelegator
import com.draratix.android.sdk.model.PlatformData
import com.draratix.android.sdk.model.PreloadedMraidData
import com.draratix.android.sdk.model.PreloadedVastData
import com.draratix.android.sdk.model.QueryParameters
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementController
import com.draratix.android.sdk.placement.PlacementImpl
import com.draratix.android.sdk.preferences.LocalStorageController
import com.draratix.android.sdk.preferences.PreferencesController
import com.draratix.android.sdk.preferences.PreferencesControllerIf
import com.draratix.android.sdk.preload.CacheController
import com.draratix.android.sdk.preload.CacheControllerIf
import com.draratix.android.sdk.preload.MraidController
import com.draratix.android.sdk.preload.PreloadController
import com.draratix.android.sdk.presentation.PresentationController
import com.draratix.android.sdk.presentation.PresentationControllerIf
import com.draratix.android.sdk.utility.BaseThreadPoolExecutor
import com.draratix.android.sdk.utility.CacheSerializer
import com.draratix.android.sdk.utility.DraraTixErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.ImageCacheManager
import com.draratix.android.sdk.utility.Utils
import java.io.FileNotFoundException
import java.util.concurrent.Callable
import java.util.concurrent.Future
import kotlin.math.min
import org.json.JSONException

/**
 * Every collaborator defaults to one built here, and most share the same `webView` and
 * `platformData`, so passing one in replaces only that piece. Later defaults read earlier
 * parameters (the cache controller takes `errorCaptureController`, the placement controller takes
 * both preloaded data objects), so the parameter order matters for the defaults.
 */
class DraraTixController(
        val applicationContext: Context,
        val distributorId: String,
        val userId: String,
        val webView: WebView = WebView(applicationContext),
        val platformData: PlatformData = PlatformData(applicationContext, distributorId, userId),
        val errorCaptureController: ClientErrorControllerIf = ClientErrorController(webView = webView,platformData = platformData),
        val cacheController: CacheControllerIf = CacheController(
                Handler(Looper.getMainLooper()),
                CacheSerializer(OfferCacheEntity::class.java, applicationContext, "draratix_cache_journal_internal_vast"),
                CacheSerializer(AssetCacheEntity::class.java, applicationContext, "draratix_cache_journal_internal_asset"),
                errorCaptureController,
                applicationContext
        ),
        val preloadedVastData: PreloadedVastData = PreloadedVastData(cacheController),
        val initializationController: InitializationControllerIf = InitializationController(webView = webView, platformData = platformData),
        val mraidController: MraidController = MraidController(applicationContext = applicationContext, queryParameters = QueryParameters(platformData)),
        val preferencessController: PreferencesControllerIf = PreferencesController(webView = webView,applicationContext = applicationContext),
        val consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN,
        val consentController: ConsentControllerIf = ConsentController(consentStatus = consentStatus, webView = webView),
        val storageHelper: StorageHelper = StorageHelper(applicationContext = applicationContext),
        val localStorageController: LocalStorageController = LocalStorageController(applicationContext = applicationContext, webView = webView),
        val preloadedMraidData: PreloadedMraidData = PreloadedMraidData(mraidController = mraidController),
        val eventController: EventController = EventController(webView = webView, platformData = platformData, errorCaptureController = errorCaptureController),
        val placementController: PlacementController = PlacementController(webView = webView, queryParameters = QueryParameters(platformData, preloadedVastData, preloadedMraidData)),
        val imageCacheManager: ImageCacheManager = ImageCacheManager(applicationContext = applicationContext),
        val preloadController: PreloadController = PreloadController(webView = webView, cacheController = cacheController, mraidController = mraidController, imageCacheManager = imageCacheManager),
) : InitializationDelegator, PlacementImpl.PlacementDelegator,
    PresentationController.PresentationDelegator {

    // Changed only through `setInitializationState`, which logs each transition.
    var initializationState: DraraTixState = DraraTixState.NOT_INITIALIZED
            private set

    // Assigned in `initialize`; calling `showAd` before that throws
    // `UninitializedPropertyAccessException`.
    lateinit var presentationController: PresentationControllerIf
    // Holds the script actually loaded into the page; `initializationComplete` writes this exact
    // text to disk when an update listener is set.
    lateinit var coreJS: String
    // Each of these three futures is awaited with `get()` right after it is submitted, so none
    // stays pending between calls.
    private lateinit var writeCoreJSFuture: Future<Boolean>
    private lateinit var deleteCoreJSFuture: Future<Boolean>
    private lateinit var readCoreJSFuture: Future<String>
    // While non-null, init results are routed here instead of to `initializationListener`, and it
    // is cleared after its single report.
    internal var hyprMXJSUpdateListener: HyprMXJSUpdateListener? = null
    // Cleared after the first completion or failure, so it fires at most once per `initialize`.
    internal var initializationListener: DraraTixIf.DraraTixInitializationListener? = null

    init {
        // `DependencyHolder` is shared, so building a second controller wipes what an earlier
        // instance injected until `injectDependencies` runs again.
        DependencyHolder.reset() // Start with empty dependency holder on each new instantiation
        DependencyHolder.setAppContext(applicationContext)
    }

    // With no saved file, reads the bundled asset on the calling thread. Otherwise it reads the
    // saved file on the disk thread and blocks, falling back to the asset when that read returns
    // null.
    private fun readCoreJS(): String {
        if (!storageHelper.isCoreJSFileExist()) {
            DraraTixLog.d("using default core js")
            return applicationContext.assets.open("sdk_core.min.js").bufferedReader().use { it.readText() }
        } else {
            readCoreJSFuture = EXECUTOR_FOR_DISK_IO.submit(Callable<String> {
                val sharedJS = storageHelper.readCoreJSFile()
                if (sharedJS == null) {
                    DraraTixLog.w("Failed to read core js from disk. Using default core js.")
                    applicationContext.assets.open("sdk_core.min.js").bufferedReader().use { it.readText() }
                } else {
                    sharedJS
                }
            })
        }
        // Blocks until the task ends; an exception thrown inside the task arrives wrapped in
        // `ExecutionException`.
        return readCoreJSFuture.get()
    }

    private fun setInitializationState(newState: DraraTixState) {
        DraraTixLog.d("Initialization Status transitioning from $initializationState to $newState")
        initializationState = newState
    }

    /**
     * Clears the cache and stores the new ids when the distributor id or user id
     * differs from the saved one.
     */
    private fun deleteCacheIfDistIdOrUserIdChanged(distributorId: String, userId: String) {
        // `getString` returns null for a missing key. On a first run nothing is saved, so both ids
        // differ from null and the cache is cleared once.
        val sharedPreferences = applicationContext.getSharedPreferences(DRARATIX_PREFS_INTERNAL, Context.MODE_PRIVATE)
        val savedDistributorId = sharedPreferences.getString(PREF_DISTRIBUTOR_ID, null)
        val savedUserId = sharedPreferences.getString(PREF_USER_ID, null)
        if (distributorId != savedDistributorId || userId != savedUserId) {
            DraraTixLog.d("Clearing cache because distributor id or user id was changed.")
            cacheController.clearCache(applicationContext)
            // `apply()` writes asynchronously, so the ids are in memory at once but may reach disk
            // later.
            sharedPreferences.edit()
                    .putString(PREF_DISTRIBUTOR_ID, distributorId)
                    .putString(PREF_USER_ID, userId)
                    .apply()
        }
    }

    /**
     * Clears the cache when the saved vast cache version differs from the current one.
     */
    private fun deleteCacheIfVastCacheVersionUpdated() {
        val sharedPreferences = applicationContext.getSharedPreferences(DRARATIX_PREFS_INTERNAL, Context.MODE_PRIVATE)
        // Defaults to 0 when unsaved. With the current version 2, a first run compares 0 against
        // 2, clears the cache and stores 2, so later runs skip the clear.
        val savedVersion = sharedPreferences.getInt(PREF_VAST_CACHE_VERSION, 0)
        DraraTixLog.d("Saved DRARATIX_VAST_CACHE_VERSION: $savedVersion")
        DraraTixLog.d("Current DRARATIX_VAST_CACHE_VERSION: $DRARATIX_VAST_CACHE_VERSION")
        if (savedVersion != DRARATIX_VAST_CACHE_VERSION) {
            cacheController.clearCache(applicationContext)
            sharedPreferences.edit().putInt(PREF_VAST_CACHE_VERSION, DRARATIX_VAST_CACHE_VERSION).apply()
        }
    }

    // Reached from `onPageFinished`, which WebView delivers on the main thread. `onComplete` runs
    // only when the journal load listener fires.
    private fun initCache(context: Context, onComplete: () -> Unit) {
        Utils.assertRunningOnMainThread()
        cacheController.loadCacheJournalFromDisk(context, CacheControllerIf.CacheLoadListener {
            onComplete()
        })
    }

    // Runs on every successful journal load, so the ids are stored even when the cache was not
    // cleared.
    private fun saveInitializationData(distributorId: String, userId: String) {
        applicationContext.getSharedPreferences(DRARATIX_PREFS_INTERNAL, Context.MODE_PRIVATE).edit()
                .putString(PREF_DISTRIBUTOR_ID, distributorId)
                .putString(PREF_USER_ID, userId)
                .apply()
    }

    // Only starts the load and returns. The outcome arrives later through `initializationComplete`
    // or `initializationFailed`, after the page has loaded and the initialization controller has
    // run.
    fun initialize(
            initializationListener: DraraTixIf.DraraTixInitializationListener?,
            presentationController: PresentationControllerIf = PresentationController(webView, this,
                errorCaptureController = errorCaptureController),
            newCoreJS: String? = null,
            jsUpgradeTimeout: Int? = null,
            hyprMXJSUpdateListener: HyprMXJSUpdateListener? = null
    ) {
        // Set before the page loads, so `handleJSError` can fail initialization for script errors
        // raised during loading.
        setInitializationState(DraraTixState.INITIALIZING)
        this.presentationController = presentationController
        this.initializationListener = initializationListener
        this.hyprMXJSUpdateListener = hyprMXJSUpdateListener
        // A passed-in `newCoreJS` skips disk and asset reads entirely.
        try {
            coreJS = newCoreJS ?: readCoreJS()
        } catch (fnfe: FileNotFoundException) {
            // With no update listener set, this marks the state `INITIALIZATION_FAILED` and
            // informs `initializationListener`.
            initializationFailed("Shared js file not found")
            return
        }

        // The core script needs JavaScript and DOM storage; file-URL access from the page is
        // switched off.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
        }

        // Runs once the core js page has finished loading
        val onPageFinished: () -> Unit = {
            deleteCacheIfDistIdOrUserIdChanged(distributorId, userId)
            deleteCacheIfVastCacheVersionUpdated()
            initCache(applicationContext) {
                // Ids are saved and JS initialization starts only after the cache journal is
                // loaded, so the core never sees an unloaded cache.
                saveInitializationData(distributorId, userId)
                initializationController.initialize(this, jsUpgradeTimeout)
            }
        }
        // Runs the cache and initialization chain on each finished page load; `initialize` issues
        // a single load.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageFinished()
            }
        }

        DraraTixLog.d("share js: $coreJS")

        // `coreJS` is placed raw inside the script tag, with no escaping.
        val html = """
            <!DOCTYPE html>
            <html lang="en">
            <head>
                <meta charset="UTF-8">
            </head>
            <body>
            <script>$coreJS</script>
            </body>
            </html>
            """
        // Every console message goes through `handleJSError`, and the default handling still runs
        // afterwards.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                handleJSError(consoleMessage.message())
                return super.onConsoleMessage(consoleMessage)
            }
        }
        webView.loadDataWithBaseURL("file://", html, "text/html", "UTF-8", null)
    }

    /**
     * Injects the dependencies that were initialized with this class into the [DependencyHolder]
     */
    internal fun injectDependencies() {
        DependencyHolder.setEventController(eventController)
        DependencyHolder.setClientErrorController(errorCaptureController)
        DependencyHolder.setCacheManager(cacheController)
        DependencyHolder.setMraidPreloadManager(mraidController)
        DependencyHolder.setUserId(userId)
        DependencyHolder.setDistributorId(distributorId)
        DependencyHolder.setPlatformData(platformData)
        DependencyHolder.setPreloadedData(preloadedVastData)
        DependencyHolder.setImageCacheManager(imageCacheManager)
    }

    // Only logs a warning and returns false; it never throws.
    fun isInitialized(): Boolean {
        if (initializationState != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for " +
                    "DraraTixInitializationListener.initializationComplete to proceed")
            return false
        }
        return true
    }

    override fun loadAd(placementName: String) {
        placementController.loadAd(placementName)
    }

    override fun showAd(placementName: String) {
        val placement = getPlacement(placementName)
        // The cast throws `ClassCastException` if the placement controller returns a `Placement`
        // that is not a `PlacementImpl`.
        presentationController.showAd(placement as PlacementImpl)
    }

    override fun onSharingEndpointReceived(sharingEndpoint: String) {
        eventController.setSharingEndpoint(sharingEndpoint)
    }

    override fun onDurationUpdateEndpointReceived(durationUpdateEndpoint: String) {
        eventController.setDurationUpdateEndpoint(durationUpdateEndpoint)
    }

    override fun onWebTrafficVisitEndpointReceived(webTrafficVisitEndpoint: String) {
        eventController.setWebTrafficVisitEndpoint(webTrafficVisitEndpoint)
    }

    override fun onCompletionEndpointReceived(completionEndpoint: String) {
        eventController.setCompletionEndpoint(completionEndpoint)
    }

    override fun getPlacement(placementName: String): Placement {
        // The result is ignored, so an uninitialized call only logs a warning and still queries
        // the placement controller.
        isInitialized()
        return placementController.getPlacement(placementName)
    }

    // When an update listener is set, the new script is written to disk first. A failed write goes
    // to `initializationFailed`, which still sees the listener and calls `updateFailed`. After
    // `updateComplete` the listener is cleared, so a later `JSONException` here reports to
    // `initializationListener` and sets `INITIALIZATION_FAILED`.
    override fun initializationComplete(placementsJsonString: String) {
        if (hyprMXJSUpdateListener != null) {
            writeCoreJSFuture = EXECUTOR_FOR_DISK_IO.submit(Callable<Boolean> {
                storageHelper.writeToCoreJSFile(coreJS)
            })
            // Blocks the calling thread until the disk thread finishes the write.
            if (!writeCoreJSFuture.get()) {
                initializationFailed("Initialization failed with writing new js to " +
                        "internal storage.")
                return
            }
            hyprMXJSUpdateListener!!.updateComplete()
            hyprMXJSUpdateListener = null
        }
        try {
            placementController.initializePlacements(placementsJsonString, this)
            presentationController.initialize()
        } catch (e: JSONException) {
            initializationFailed(e.toString())
            return
        }
        injectDependencies()
        // The state becomes complete only after the dependencies are injected, so `isInitialized`
        // returns true only once the holder is filled.
        setInitializationState(DraraTixState.INITIALIZATION_COMPLETE)
        initializationListener?.initializationComplete()
        initializationListener = null
    }

    // A failure during an update leaves `initializationState` as it was; only a plain init moves
    // it to `INITIALIZATION_FAILED`.
    override fun initializationFailed(reason: String) {
        // If there's a listener, this is for update, not an init
        if (hyprMXJSUpdateListener != null) {
            hyprMXJSUpdateListener!!.updateFailed()
            hyprMXJSUpdateListener = null
        } else {
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            initializationListener?.initializationFailed()
            initializationListener = null
        }
    }

    // Hands the new script to `DraraTix`, together with the current init listener, this timeout
    // and this consent status.
    override fun onUpdateJavascript(newCoreJS: String, timeout: Int) {
        DraraTix.initializeWithNewJavascript(
                applicationContext,
                distributorId,
                userId,
                initializationListener,
                timeout,
                newCoreJS,
                consentStatus
        )
    }

    // Refused while `DraraTix.tempDraraTixController` is set, reporting a severity 3 error.
    // Otherwise it deletes the saved core script on the disk thread and blocks. On success
    // `DraraTix.sharedJSRollback` runs with these ids, consent and listener; on failure it reports
    // an error and fails.
    override fun sharedJSRollback() {
        DraraTixLog.v("Received SDK Rollback Message.")
        // Note: We will not roll back if we are actively upgrading or if this is the base SDK
        if (DraraTix.tempDraraTixController != null) {
            errorCaptureController.sendClientError(
                    hyprErrorType = DraraTixErrorType.HYPRErrorTypeSDKInternalError,
                    errorMessage = "Rollback requested against upgrade",
                    errorSeverity = 3
            )
            initializationFailed("JS upgrade in progress.")
            return
        }
        deleteCoreJSFuture = EXECUTOR_FOR_DISK_IO.submit(Callable<Boolean> {
            storageHelper.deleteCoreJSFile()
        })
        val deleteSuccess = deleteCoreJSFuture.get()
        if (deleteSuccess) {
            DraraTix.sharedJSRollback(applicationContext, distributorId, userId, consentStatus,
                    initializationListener)
        } else {
            errorCaptureController.sendClientError(
                    hyprErrorType = DraraTixErrorType.HYPRErrorTypeSDKInternalError,
                    errorMessage = "Rollback requested against base SDK",
                    errorSeverity = 3
            )
            initializationFailed("Failed to initialize with default js.")
        }
    }

    // Passes the failure to the initialization controller with a fixed reason.
    internal fun javascriptUpdateFailed() {
        initializationController.javascriptUpgradeFailed("Upgrade failed.")
    }

    // Only forwards the status; `consentStatus` in the constructor keeps its original value and is
    // what `onUpdateJavascript` and `sharedJSRollback` pass on.
    internal fun setConsentStatus(consentStatus: ConsentStatus) {
        consentController.setConsent(consentStatus)
    }

    // Only messages containing `Uncaught ReferenceError:` are acted on. Initialization fails only
    // while the state is `INITIALIZING`, but the error is logged and reported in every state. The
    // report keeps at most 800 characters: a 1000-character message sends its first 800, while a
    // 120-character one is sent whole.
    internal fun handleJSError(jsLog: String) {
        if (jsLog.contains("Uncaught ReferenceError:")){
            if (initializationState == DraraTixState.INITIALIZING){
                initializationFailed("Core threw Uncaught ReferenceError error.")
            }
            DraraTixLog.e("Core threw Uncaught ReferenceError error.")
            errorCaptureController.sendClientError(
                DraraTixErrorType.HYPRErrorCollectionTypeJavaScriptEvaluation,
                jsLog.substring(0, min(jsLog.length, 800)),
                4
            )
        }
    }

    /**
     * Delegate interface for communicating back when the javascript upgrade
     * succeeded or failed.
     *
     * When this listener is set, initializationComplete and initializationFailed
     * report to it instead of the DraraTixInitializationListener.
     */
    interface HyprMXJSUpdateListener {
        /**
         * Something went wrong with the new JS we tried to load.
         */
        fun updateFailed()

        /**
         * Called when new javascript is ready and initialized.
         */
        fun updateComplete()
    }

    // Shared by all instances. The executor has one thread, so core script reads, writes and
    // deletes from any controller run one at a time in the order they were submitted.
    companion object {
        private val diskIoExecutor =
            BaseThreadPoolExecutor.newFixedThreadPool("storage_helper_disk_io_thread", 1)

        val EXECUTOR_FOR_DISK_IO: BaseThreadPoolExecutor
            get() = diskIoExecutor

        const val DRARATIX_PREFS_INTERNAL = "draratix_prefs_internal"
        const val PREF_USER_ID = "user_id"
        const val PREF_DISTRIBUTOR_ID = "distributor_id"
        /**
         * Compared with the saved `PREF_VAST_CACHE_VERSION` in
         * `deleteCacheIfVastCacheVersionUpdated`; any other saved value clears the cache once and
         * stores this one.
         */
        const val DRARATIX_VAST_CACHE_VERSION = 2
        const val PREF_VAST_CACHE_VERSION = "vast_cache_version"
    }
}
