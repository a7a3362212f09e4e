package sdk.games.compliance.core.renderer

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The page's side of the renderer, "complianceBridge" in JavaScript: it reads its data with
 * getData(), reports onScreenShown({screenId, background}) and ends with onScreenResult(result).
 * Calls come on a WebView thread and are handed to the main thread.
 */
class ComplianceBridge(private val controller: ComplianceRendererController, private val data: String) {
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun getData(): String = data

    @JavascriptInterface
    fun onScreenShown(configJson: String) {
        main.post { controller.onScreenShown(configJson) }
    }

    @JavascriptInterface
    fun onScreenResult(resultJson: String) {
        main.post { controller.onScreenResult(resultJson) }
    }
}
