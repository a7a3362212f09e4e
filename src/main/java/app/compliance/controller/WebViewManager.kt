package app.compliance.controller

import android.webkit.WebView
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import sdk.games.compliance.core.renderer.ComplianceRendererController

/** The compliance WebView that a renderer made, and the screen that hosts it now. */
class WebViewManager {
    var webView: WebView? = null
    var orientationListener: OrientationListener? = null
    var activity: ComplianceWebViewActivity? = null
    var renderer: ComplianceRendererController? = null

    companion object {
        val instance = WebViewManager()
    }
}
