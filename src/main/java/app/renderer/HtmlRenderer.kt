package app.renderer

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.inventory.renderer.common.RendererSettings
import kotlinx.coroutines.CoroutineScope

/** Renders an HTML creative (a video's end card) in a web view; [client] handles its links. */
class HtmlRenderer(
    private val scope: CoroutineScope,
    val mode: RenderMode,
    private val settings: RendererSettings,
    private val client: WebViewClient,
) {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun load(activity: Activity, markup: String?) {
        webView = WebView(activity).apply {
            settings.javaScriptEnabled = true
            webViewClient = client
            // A markup that is a link is loaded from there, any other as the page itself.
            if (markup != null && (markup.startsWith("http://") || markup.startsWith("https://"))) {
                loadUrl(markup)
            } else {
                loadDataWithBaseURL(null, markup ?: "", "text/html", "utf-8", null)
            }
        }
    }

    fun show(activity: Activity): View? = webView

    fun destroy() {
        webView?.destroy()
        webView = null
    }
}
