/*
 * Hosts MRAID ad markup in a WebView that is set up at construction with a custom client, a
 * JavaScript bridge named AndroidMraidInterface and a click touch listener. loadContent wraps the
 * markup in HTML once, loads it and starts listening for volume changes. pause, resume and destroy
 * tell the page its active state through scripts run on the main dispatcher. The audio manager,
 * display metrics and placement type come from StateProvider lazies that the client and the
 * extension functions share.
 */
package ads.mraid

import android.app.Activity
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import app.animation.MultiTask
import app.backoff.DispatchTask
import app.dispatch2.SwitchLambda
import app.receivers.MultiReceiver
import app.ui.click.ClickTouchListener
import com.iab.omid.library.outfit7.adsession.AdSession
import com.ixtenix.inventory.renderer.common.RendererSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.fullscreen.EventSender
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds

internal class MraidController(val activity: Activity,
                               val content: String,
                               val state: PreambleParser,
                               val scope: CoroutineScope,
                               receiver: EventSender,
                               val rendererSettings: RendererSettings,) {

    val webView: WebView
    /**
     * StateProvider type 2 gives INTERSTITIAL when state is EXPANDED or the settings mark the ad
     * as interstitial, and INLINE otherwise.
     */
    val placementLazy = lazy(StateProvider(this, 2))
    val audioManagerLazy = lazy(StateProvider(this, 0))
    /**
     * Display metrics are built from the placement type, so reading them forces placementLazy
     * first.
     */
    private val displayMetricsLazy = lazy(StateProvider(this, 1))
    /**
     * Set by the first loadContent call; getAndSet makes any later or concurrent call skip
     * loading.
     */
    private val loaded = AtomicBoolean(false)
    private val volumeReceiver = MultiReceiver(this, 4)

    internal var adSession: AdSession? = null
    var expandListener: MraidListener? = null
    var closeListener: MraidListener? = null

    init {
        webView = WebView(activity).apply {
            id = 9999
            setBackgroundColor(Color.TRANSPARENT)
            settings.run {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                javaScriptEnabled = true
                useWideViewPort = false
                loadWithOverviewMode = true
                domStorageEnabled = true
                allowFileAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                setSupportZoom(false)
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            // Both lazies are read here, so placement and display metrics resolve while the
            // controller is still being constructed.
            val client = BuildVersion(scope,
                rendererSettings,
                displayMetricsLazy.value as DensityMetricsSub,
                state,
                placementLazy.value as EndCardType,
                MultiTask(11, this@MraidController, receiver),
                SwitchLambda(6, receiver, this@MraidController))
            webViewClient = client
            // The bridge is added before loadContent loads a page, because WebView exposes such
            // objects only to pages loaded after the call.
            addJavascriptInterface(ListenerEntry(DispatchTask(receiver, 2, this@MraidController, this)), "AndroidMraidInterface")
            setOnTouchListener(ClickTouchListener(client, 2))
        }
    }

    fun destroy() {
        // unregisterReceiver throws when the receiver was never registered, as happens when
        // destroy runs before loadContent.
        runCatching {
            activity.unregisterReceiver(volumeReceiver)
        }

        scope.launch(Dispatchers.Main) {
            webView.executeJavaScript(
                ActiveState(active = false, displayMetricsLazy.value as DensityMetricsSub)
            )
        }

        // With an OM session, closeAdContent runs one second after finish(); without one,
        // finishClose runs at once on the main dispatcher.
        val session = adSession
        if (session != null) {
            session.finish()
            scope.launch {
                delay(1.seconds)
                withContext(Dispatchers.Main) { closeAdContent() }
            } ?: scope.launch(Dispatchers.Main) { finishClose() }
        } else {
            scope.launch(Dispatchers.Main) { finishClose() }
        }
    }

    fun pause() {
        // The page is told it is inactive before onPause; resume runs the same steps in the
        // reverse order.
        scope.launch(Dispatchers.Main) {
            webView.executeJavaScript(
                ActiveState(active = false, displayMetricsLazy.value as DensityMetricsSub)
            )
            webView.onPause()
        }
    }

    fun resume() {
        scope.launch(Dispatchers.Main) {
            webView.onResume()
            webView.executeJavaScript(
                ActiveState(active = true, displayMetricsLazy.value as DensityMetricsSub)
            )
        }
    }

    fun loadContent() {
        if (!loaded.getAndSet(true)) {
            val currentWebView = webView
            val omsdkQualifier = rendererSettings.omSdk.enabled
            // Both checks are case-sensitive substring tests, so content holding <html lang="en">
            // does not count as full HTML and gets wrapped.
            val containsFullHtml = content.contains("<html>")
            val containsMraidJs = content.contains("mraid.js")
            // For content <div>ad</div> with OM off, the result is <html>, the mraid.js script
            // tag, the viewport meta and style, <div>ad</div>, then </html>.
            val html = StringBuilder().apply {
                if (!containsFullHtml) {
                    append("<html>")
                }
                if (!containsMraidJs) {
                    append("<script src=\"mraid.js\"></script>")
                }
                if (omsdkQualifier) {
                    append("<script src=\"omsdk_v1.js\"></script>")
                }
                append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\"><style> body { margin: 0;padding: 0; } </style>")
                append(content)
                if (!containsFullHtml) {
                    append("</html>")
                }
            }.toString()
            currentWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
            // The volume receiver is registered only on the first load.
            activity.registerReceiver(volumeReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        }
    }
}
