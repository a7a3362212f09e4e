package com.unity3d.ads.adplayer

/**
 * Unlike evaluateJavascript, an exception from the WebView call never reaches the caller.
 */
internal suspend inline fun evaluateSafeAreaInsets(container: AndroidWebViewContainer, js: String) {
    // Failures are swallowed; the result is discarded
    runCatching {
        container.webView.evaluateJavascript(js, null)
    }
}
