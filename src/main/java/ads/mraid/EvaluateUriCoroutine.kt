package ads.mraid

import android.net.Uri
import android.webkit.WebView

/**
 * Sends the URI's text as a script command; a null URI becomes the text "null".
 */
internal suspend fun evaluateUri(webView: WebView?, uri: Uri?) {
    webView?.executeJavaScript(ScriptCommand(uri.toString()))
}
