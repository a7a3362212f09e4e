/*
 * Drives a compliance web screen hosted in a WebView. evaluate() builds the WebView and its
 * JavaScript bridge on first use, and later calls only push new data through that bridge. show()
 * starts ComplianceWebViewActivity from the tracked activity, and clean() tears everything down.
 * The controller shares a ConnectivityObserver's listener list: the first listener registers the
 * system network callback, and the last one to leave unregisters it. Application lifecycle
 * callbacks toggle showDeferred on pause and resume of the tracked activity, and the activity
 * field must be assigned before evaluate(), show() or clean() is called.
 */
package app.compliance.controller

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.AndroidRuntimeException
import android.webkit.WebView
import app.compliance.agerange.AgeRangeManager
import app.compliance.assets.AssetLoader
import app.compliance.consent.CollectionCallback
import persistence.JsonParser
import app.compliance.network.ConnectivityObserver
import app.compliance.network.NetworkStateListener
import app.compliance.tracing.DefaultTracer
import app.compliance.tracing.TraceMode
import app.compliance.tracing.Tracer
import app.compliance.ui.LoadingDialog
import app.compliance.util.LoggerHolder
import app.compliance.util.addSynchronized
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.n0_2
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

class ComplianceRendererController(
    val jsonParser: JsonParser,
    val sharedPreferencesDataProvider: PreferencesDataProvider,
    val webViewManager: WebViewManager,
    val connectivityObserver: ConnectivityObserver,
    val context: Context,
    val ageRangeManager: AgeRangeManager,
    val tracer: Tracer,
) : RendererCallbacks, PelneFenController, NetworkStateListener {

    /**
     * Assigned by the caller after construction. evaluate() and show() throw
     * IllegalArgumentException when the referenced activity is gone. clean() also reads this
     * property, so it must be assigned before clean() runs.
     */
    lateinit var activity: WeakReference<Activity>
    /**
     * Set by the first show(). While it is true, further show() calls only log and return.
     */
    var showing = false
    /**
     * Receives results from the screen handlers. It is replaced on each evaluate() and set to null
     * by clean(). The handlers call it through ?.let, so results arriving after clean() are
     * dropped.
     */
    var listener: RendererListener? = null
    /**
     * Read by ScreenResultHandler when PIPL consent is refused, to reach the session whose pending
     * actions are cleared and whose activity stack is finished.
     */
    var consentHolder: CollectionCallback? = null
    /**
     * When true, show() only records openPending and starts no activity. It is true while the
     * activity is paused; its resume clears it and starts a pending open.
     */
    var showDeferred = false
    /**
     * Records a show() that arrived while showDeferred was true. onActivityResumed starts the
     * screen if this is set, and openIntent() clears it.
     */
    var openPending = false
    /**
     * Chooses evaluate()'s path. False means the WebView still has to be built and the content URL
     * loaded. True means only new data is sent to the existing bridge. It becomes true only after
     * a load has started.
     */
    var webAppLoaded = false

    init {
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("[ComplianceRendererController] new instance")
        }
        // The network callback is registered only when the first listener is added.
        val listeners = connectivityObserver.listeners
        // Adding first and then checking for size == 1 means only the controller that took the
        // list from empty to one listener registers the system callback.
        listeners.addSynchronized(this)
        if (listeners.size == 1) {
            // With no connected network, the newly registered callback would have nothing to
            // report, so listeners are told false right away on the observer's scope.
            if (!connectivityObserver.isConnected()) {
                connectivityObserver.scope.launch {
                    connectivityObserver.notifyListeners(false)
                }
            }
            val manager = connectivityObserver.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Only networks with the INTERNET capability are tracked by the callback.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            // Registration failures are only logged. A missing permission surfaces as
            // SecurityException, and the platform's cap on registered callbacks surfaces as a
            // RuntimeException. Either way the controller keeps working without network updates.
            try {
                manager.registerNetworkCallback(request, connectivityObserver.networkCallback)
            } catch (e: SecurityException) {
                if (LoggerHolder.debugEnabled) {
                    LoggerHolder.fileLogger.log("Registering network callback failed")
                }
            } catch (e: RuntimeException) {
                if (LoggerHolder.debugEnabled) {
                    LoggerHolder.fileLogger.log("Too much network callback registered")
                }
            }
        }
    }

    /**
     * Registered on the Application, so it sees every activity in the app. Only pause and resume
     * of the controller's own activity change any state.
     */
    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                // The controller's activity is back in front: a show() deferred meanwhile opens now.
                if (isControllerActivity(activity)) {
                    showDeferred = false
                    if (openPending) {
                        openIntent(activity)
                    }
                }
            }

            // Pausing sets the deferral, so a show() called while the activity is in the
            // background records openPending instead of starting an activity from it.
            override fun onActivityPaused(activity: Activity) {
                if (isControllerActivity(activity)) {
                    showDeferred = true
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    // The callbacks are registered before the activity is set.
    private fun isControllerActivity(activity: Activity) =
        this::activity.isInitialized && activity == this.activity.get()

    /**
     * Init blocks and property initializers run in declaration order, so lifecycleCallbacks is
     * already built when it is registered here.
     */
    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * openPending is cleared first so that a later resume does not start the screen a second time.
     * Below UPSIDE_DOWN_CAKE, overridePendingTransition(0, 0) turns off the transition animation;
     * from that level on the call is skipped.
     */
    private fun openIntent(activity: Activity) {
        openPending = false
        activity.startActivity(Intent(activity, ComplianceWebViewActivity::class.java))
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Tears down in a fixed order. The bridge is marked inactive before the WebView is destroyed.
     * The web view activity loses its manager's reference before it is finished. The bridge's
     * coroutine scope is cancelled before the bridge is dropped. The controller then leaves the
     * lifecycle and connectivity registrations.
     */
    fun clean() {
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("clean")
        }
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("[ComplianceRendererController] clean")
        }
        PelneFenActivity.finishActive()
        x0_2.u()
        webViewManager.bridge?.isActive = false
        x0_2.u()
        val webViewActivity = webViewManager.webViewActivity
        if (webViewActivity != null) {
            webViewActivity.webViewManager.webViewActivity = null
            webViewActivity.finishScreen()
        }
        webViewManager.webView?.destroy()
        webViewManager.webView = null
        webViewManager.bridge?.scope?.cancel()
        webViewManager.bridge = null
        listener = null
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        // Only the referent is dropped and the WeakReference itself stays. A later evaluate() or
        // show() therefore throws IllegalArgumentException until a new activity reference is
        // assigned.
        activity.clear()
        val listeners = connectivityObserver.listeners
        synchronized(listeners) {
            listeners.remove(this)
        }
        // The network callback is unregistered once the last listener is gone.
        if (connectivityObserver.listeners.isEmpty()) {
            val manager = connectivityObserver.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // IllegalArgumentException here means the callback was never registered, for example
            // when registration failed in init. It is logged and ignored.
            try {
                manager.unregisterNetworkCallback(connectivityObserver.networkCallback)
            } catch (e: SecurityException) {
                if (LoggerHolder.debugEnabled) {
                    LoggerHolder.fileLogger.log("Unregistering network callback failed")
                }
            } catch (e: IllegalArgumentException) {
                if (LoggerHolder.debugEnabled) {
                    LoggerHolder.fileLogger.log("Network callback is not registered")
                }
            }
        }
    }

    /**
     * content is the URL loaded into the WebView. dataJson is parsed by jsonParser into a String,
     * and any leading or trailing quote left on it is stripped, so a parsed value of "abc" with
     * its quotes becomes abc. The first call builds the WebView and bridge; later calls reuse
     * them.
     */
    fun evaluate(
        content: String,
        dataJson: String,
        collectorId: String,
        listener: RendererListener,
        isInterstitial: Boolean,
    ) {
        // If this throws, the listener is not stored.
        val activity = this.activity.get()
            ?: throw IllegalArgumentException("evaluate() was called and activity is not available")
        this.listener = listener
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("evaluate - content = $content")
        }
        val data = jsonParser.fromJson(String::class.java, dataJson).removePrefix("\"").removeSuffix("\"")
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("[ComplianceRendererController] evaluate")
        }
        val isWebAppLoaded = webAppLoaded
        if (isWebAppLoaded) {
            // A still-running trace for the same collector is stopped before a new one starts, so
            // each collector id has at most one open ComplianceCollect task. ScreenShownHandler
            // stops it once the screen appears.
            val taskName = "ComplianceCollect:$collectorId"
            val defaultTracer = tracer as DefaultTracer
            if (defaultTracer.isRunning(taskName)) {
                defaultTracer.stop(taskName, taskName)
            }
            defaultTracer.start(taskName)
            x0_2.u()
            // On this path the bridge built by the earlier load must exist; checkNotNull throws
            // IllegalStateException otherwise.
            val bridge = checkNotNull(webViewManager.bridge)
            bridge.data = data
            // JSONObject.quote wraps data in quotes and escapes it, so the page receives it as one
            // JavaScript string argument.
            bridge.callJavascript("onComplianceModuleData", JSONObject.quote(data))
        } else {
            val managerTracer = webViewManager.tracer
            x0_2.u()
            // On the build path no WebView may be stored yet; check() throws IllegalStateException
            // if one is.
            check(webViewManager.webView == null)
            // The WebView constructor throws AndroidRuntimeException when the system WebView
            // package is missing or unusable. That case is reported through listener.onFailure,
            // and evaluate() returns with webAppLoaded still false, so the next call tries the
            // build again.
            val view = try {
                val defaultTracer = managerTracer as DefaultTracer
                // sectionIndex gives each creation its own section id, such as
                // ComplianceCreateWebView0 and then ComplianceCreateWebView1. The finally block
                // stops the section even when the constructor throws.
                val sectionId = "ComplianceCreateWebView" + defaultTracer.sectionIndex.getAndIncrement()
                defaultTracer.startSection(sectionId, "ComplianceCreateWebView", TraceMode.SYNC)
                try {
                    WebView(activity)
                } finally {
                    defaultTracer.stop(sectionId, "ComplianceCreateWebView")
                }
            } catch (e: AndroidRuntimeException) {
                if (LoggerHolder.debugEnabled) {
                    LoggerHolder.fileLogger.log("WebView is not available")
                }
                listener.onFailure("Can't load WebView")
                return
            }
            // The bridge gets this controller as its listener. ScreenShownHandler and
            // ScreenResultHandler cast the bridge's pluginListener back to
            // ComplianceRendererController.
            val bridge = AdViewHost(
                activity,
                view,
                data,
                this,
                webViewManager.dispatcher,
                jsonParser,
                webViewManager.tracer,
            )
            // Interstitials show a loading dialog while the page loads. The dialog is created at
            // most once per bridge and is hidden through the bridge's hideProgress(), which
            // ScreenShownHandler calls.
            if (isInterstitial) {
                if (bridge.progressDialog == null) {
                    val dialog = LoadingDialog(activity, 2132148534, 1)
                    dialog.setContentView(2131624162)
                    bridge.progressDialog = dialog
                }
                bridge.progressDialog?.show()
            }
            val defaultTracer = managerTracer as DefaultTracer
            // The asset loader is created inside a traced ComplianceCreateAssetLoader step and
            // handed to the WebView client.
            val assetLoader = defaultTracer.trace(
                "ComplianceCreateAssetLoader",
                n0_2(11, webViewManager, activity),
            ) as AssetLoader
            view.webViewClient = ComplianceWebViewClient(assetLoader)
            view.webChromeClient = ComplianceWebChromeClient()
            view.setInitialScale(0)
            // JavaScript has to be on for the page's scripts to call the bridge exposed below as
            // complianceBridge.
            view.settings.javaScriptEnabled = true
            view.setFocusable(true)
            // If no id is configured, the view gets id 0.
            view.id = webViewManager.webViewId ?: 0
            view.requestFocus()
            view.addJavascriptInterface(bridge, "complianceBridge")
            val taskName = "ComplianceCollect:$collectorId"
            if (defaultTracer.isRunning(taskName)) {
                defaultTracer.stop(taskName, taskName)
            }
            defaultTracer.start(taskName)
            if (defaultTracer.isRunning("ComplianceLoadWebapp")) {
                defaultTracer.stop("ComplianceLoadWebapp", "ComplianceLoadWebapp")
            }
            defaultTracer.start("ComplianceLoadWebapp")
            // The WebView and bridge are stored only after loadUrl, and webAppLoaded is set last,
            // so any earlier return leaves the controller on the build path.
            view.loadUrl(content)
            webViewManager.webView = view
            webViewManager.bridge = bridge
            webAppLoaded = true
        }
    }

    /**
     * Starts ComplianceWebViewActivity from the tracked activity at most once. While the activity
     * is paused, this only sets openPending, and onActivityResumed acts on it.
     */
    fun show() {
        val activity = this.activity.get()
            ?: throw IllegalArgumentException("show() was called and activity is not available")
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("show")
        }
        if (showing) {
            if (LoggerHolder.debugEnabled) {
                LoggerHolder.fileLogger.log("already showing")
            }
            return
        }
        showing = true

        if (showDeferred) {
            openPending = true
        } else {
            openPending = false
            activity.startActivity(Intent(activity, ComplianceWebViewActivity::class.java))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
