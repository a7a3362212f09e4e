package sdk.framework.legacy.dependencies

import android.content.Context
import android.webkit.WebSettings

/**
 * The WebView as the legacy parts use it: its user agent, read once in the background (the first
 * read loads the WebView, which is slow) when the config and the network allow it.
 */
class WebViewDependencyImpl(private val context: Context) {
    @Volatile
    var userAgent: String? = null
        private set

    fun warmUp() {
        if (userAgent == null) userAgent = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
    }
}
