/*
 * load() reuses or creates the WebView, serves the bundle from assets, installs a fresh bridge
 * with the data and registers itself with the shared WebViewManager, starting the hosting activity
 * only when none is registered. The page then drives it through the bridge: onScreenShown colours
 * the screen and opens or closes the native age picker, and onScreenResult passes the outcome to
 * the listener. dismiss() clears the manager only when this controller is its current renderer,
 * and then destroys the view.
 */
package sdk.games.compliance.core.renderer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import app.compliance.controller.OrientationListener
import app.compliance.controller.WebViewManager
import app.pelnefen.PelneFenAppearance
import Ud.AppInstallTracker
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorConfig
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.a11.compliance.core.data.internal.persistence.model.ReturnType
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import org.json.JSONObject
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/**
 * Shows collector pages: one WebView (the web bundle from assets, with [ComplianceBridge]) that
 * [ComplianceWebViewActivity] hosts full screen. A declined PIPL consent ends the app's task.
 */
class ComplianceRendererController(
    private val activity: Activity,
    private val jsonParser: JsonParser,
    val isSettings: Boolean,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
) : OrientationListener {
    private val webViewManager = WebViewManager.instance
    /**
     * Set by load() and cleared by dismiss(); a result that arrives with no listener is dropped.
     */
    private var listener: RendererListener? = null
    var webView: WebView? = null
        private set
    var bridge: ComplianceBridge? = null
        private set

    fun load(url: String, dataJson: String, listener: RendererListener, isPreferenceSettings: Boolean) {
        this.listener = listener
        // A second load() reuses the same WebView and replaces only the client, the bridge and the
        // URL.
        val view = webView ?: WebView(activity).also { webView = it }
        // Requests under /assets/ are answered from the app's assets; for anything else the loader
        // returns null and the WebView fetches the request itself.
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(activity))
            .build()
        view.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                assetLoader.shouldInterceptRequest(request.url)
        }
        view.settings.javaScriptEnabled = true
        // The old bridge is swapped for one holding the new data before loadUrl, since a page sees
        // only the interfaces added before it loads.
        view.removeJavascriptInterface(BRIDGE)
        val bridge = ComplianceBridge(this, dataJson).also { bridge = it }
        view.addJavascriptInterface(bridge, BRIDGE)
        // The url is expected to carry a query already: "page?x=1" becomes
        // "page?x=1&settings=true".
        view.loadUrl(if (isPreferenceSettings) "$url&settings=true" else url)
        webViewManager.webView = view
        webViewManager.orientationListener = this
        webViewManager.renderer = this
        // An activity that is already registered is left as it is.
        if (webViewManager.activity == null) {
            activity.startActivity(Intent(activity, ComplianceWebViewActivity::class.java))
            // Below API 34 the deprecated call turns off the transition, so the screen opens
            // without animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    internal fun onScreenShown(configJson: String) {
        val config = jsonParser.fromJson<PreferenceCollectorConfig>(configJson, PreferenceCollectorConfig::class.java)
            ?: return
        // The screen around the page takes the page's background too (as the fragment's container does).
        val color = Color.parseColor(config.background)
        webView?.setBackgroundColor(color)
        (webView?.parent as? View)?.setBackgroundColor(color)
        // The age gate shows natively over its page when the A/B test gives it a slider type; the
        // page gets the age picked there (PelneFenActivity.setUserAge). Any other screen closes it.
        val sliderType = AppInstallTracker.getInstance().config().fetchAbTest()?.pelneFenSliderType
        // All three conditions must hold: screenId "age_gate" with a slider type that
        // PelneFenAppearance.parseType can't read goes to the else branch and closes any open
        // picker.
        if (config.screenId == "age_gate" && sliderType != null && PelneFenAppearance.parseType(sliderType) != null) {
            activity.startActivity(Intent(activity, PelneFenActivity::class.java).putExtra("pelneFenSliderType", sliderType))
        } else {
            PelneFenActivity.finishActive()
        }
    }

    internal fun onScreenResult(resultJson: String) {
        // A parse exception becomes null, so both bad cases reach the same onFailure below.
        val result = try {
            jsonParser.fromJson<PreferenceCollectorResultData>(resultJson, PreferenceCollectorResultData::class.java)
        } catch (e: Exception) {
            null
        }
        // With no listener, as after dismiss(), the result is dropped before the PIPL handling, a
        // declining answer included.
        val listener = listener ?: return
        if (result == null) {
            listener.onFailure("Received invalid json: '$resultJson'")
            return
        }
        // Handled only when the payload's localStorage has hasPIPLConsent: true is stored and the
        // result goes on to the listener; false tears down the screen and finishes this activity
        // and those below it in the task with the same affinity, without telling the listener.
        val hasPIPLConsent = result.payload?.localStorage?.get("hasPIPLConsent")
        if (hasPIPLConsent != null) {
            if (hasPIPLConsent as Boolean) {
                sharedPreferenceDataProvider.put(PreferenceFlag.IS_PRIVACY_CONSENT_PASSED.key, true)
            } else {
                dismiss()
                activity.finishAffinity()
                return
            }
        }
        // BREAK is reported as a failure too, with its own default text when failReason is
        // missing.
        when (result.returnType) {
            ReturnType.SUCCESS -> listener.onSuccess(result)
            ReturnType.FAIL -> listener.onFailure(result.failReason ?: "Failed")
            ReturnType.BREAK -> listener.onFailure(result.failReason ?: "Break, silent fail")
            null -> listener.onFailure("returnType is null")
        }
    }

    fun networkStateChanged(online: Boolean) {
        callJavascript("setNetworkState", online.toString())
    }

    override fun onOrientationChanged(orientation: String) {
        callJavascript("setOrientation", JSONObject.quote(orientation))
    }

    /** The page handles the back button when it has the function; the screen stays open. */
    fun onBackPressed() {
        // The argument is a JSON string literal that holds JSON text, so the page receives
        // {"t":"backButton"} as a string, not as an object.
        callJavascript("setFlag", JSONObject.quote(JSONObject().put("t", "backButton").toString()))
    }

    private fun callJavascript(function: String, argument: String) {
        // The guard turns a missing window function into a no-op: setNetworkState(true) runs only
        // if the page defines it, and the result is ignored.
        webView?.evaluateJavascript("window.$function && window.$function($argument)", null)
    }

    fun dismiss() {
        // Cleared first, so a result that the bridge posts after dismissal finds no listener.
        listener = null
        PelneFenActivity.finishActive()
        // Only the current renderer clears the shared manager, so dismissing an older controller
        // doesn't close a newer controller's screen.
        if (webViewManager.renderer === this) {
            webViewManager.activity?.finish()
            webViewManager.activity = null
            webViewManager.webView = null
            webViewManager.orientationListener = null
            webViewManager.renderer = null
        }
        webView?.destroy()
        webView = null
        bridge = null
    }

    companion object {
        const val BRIDGE = "complianceBridge"
    }
}
