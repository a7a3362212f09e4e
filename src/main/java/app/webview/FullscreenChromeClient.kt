/*
 * Shows HTML fullscreen content, such as video, by swapping the web view for a container that
 * holds the page's custom view. onShowCustomView saves that view and its callback, hides the web
 * view and exit button, and switches to sensor landscape. onHideCustomView undoes each step using
 * the saved view and returns to sensor portrait, so the two must run as a pair. Pop-up windows are
 * opened in a fresh WebView only when multiple windows are enabled.
 */
package app.webview

import ad.webview.AdWebViewClient
import android.content.pm.ActivityInfo
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

internal class FullscreenChromeClient(
    private val activity: FragmentActivity,
    private val webView: WebView,
    private val exitButton: ImageView,
    private val customViewContainer: FrameLayout,
    private val supportsMultipleWindows: Boolean
) : WebChromeClient() {
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customView = view
        customViewCallback = callback
        webView.visibility = View.GONE
        exitButton.visibility = View.GONE
        customViewContainer.visibility = View.VISIBLE
        // Width and height of -1 are MATCH_PARENT, so the custom view fills the container.
        customViewContainer.addView(view, ViewGroup.LayoutParams(-1, -1))
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onHideCustomView() {
        webView.visibility = View.VISIBLE
        exitButton.visibility = View.VISIBLE
        customViewContainer.visibility = View.GONE
        customViewContainer.removeView(customView)
        customView = null
        customViewCallback = null
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        if (supportsMultipleWindows) {
            // The constructor arguments are passed through as they stand.
            val webViewClient = AdWebViewClient(this, 1)
            val newWebView = WebView(view.context).apply {
                this.webViewClient = webViewClient
            }
            (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
            // Sending the message hands the new WebView back to the requesting page, which then
            // loads the pop-up into it.
            resultMsg.sendToTarget()
            return true
        }
        // Returning false tells WebView that no window was created.
        return false
    }
}
