/*
 * Shows renderer content full screen in a JavaScript-enabled WebView: a URL is loaded directly,
 * HTML is loaded with no base URL, and any other content leaves the page empty. start builds the
 * view, attaches it to the activity's video container and asks the activity to show the close
 * button after the settings' timeout; that button calls finish. onPause and onResume pause and
 * resume the WebView and set the visibility the host reads.
 */
package webrenderer

import android.annotation.SuppressLint
import android.webkit.WebView
import android.widget.RelativeLayout
import com.ixtenix.inventory.renderer.R
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import kotlinx.coroutines.CoroutineScope
import ui.fullscreen.FullscreenContract

/** Shows an HTML page or a URL full screen; the close button shows after the close timeout and closes it. */
class WebRenderer(
    private val content: RendererContent,
    private val scope: CoroutineScope,
    private val activity: FullscreenRendererActivity,
    private val onFinish: () -> Unit,
) : FullscreenContract {
    /**
     * True from construction, before start or any resume.
     */
    private var visible = true
    private var webView: WebView? = null

    override val layoutId: Int
        get() = R.layout.fullscreen_renderer
    override val isRewarded: Boolean
        get() = content.settings.rewardable
    override val isVisible: Boolean
        get() = visible

    @SuppressLint("SetJavaScriptEnabled")
    override fun start() {
        val view = WebView(activity).apply {
            settings.javaScriptEnabled = true
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            when (content) {
                is RendererContent.Url -> loadUrl(content.url)
                is RendererContent.Html -> loadDataWithBaseURL(null, content.html, "text/html", "utf-8", null)
                else -> Unit
            }
        }
        webView = view
        // Index 0 places the page below any views the container already holds; without the
        // container the page is never attached.
        activity.findViewById<RelativeLayout>(R.id.video_container)?.addView(view, 0)
        activity.showCloseButtonAfter(content.settings.timeoutMillis) { finish() }
    }

    override fun onResume(activity: FullscreenRendererActivity?) {
        webView?.onResume()
        visible = true
    }

    override fun onPause() {
        webView?.onPause()
        visible = false
    }

    override fun finish() {
        // The receiver gets code 6 before the view is destroyed and onFinish runs; with no
        // receiver only the teardown and onFinish happen.
        content.settings.receiver?.send(6, null)
        webView?.destroy()
        onFinish()
    }
}
