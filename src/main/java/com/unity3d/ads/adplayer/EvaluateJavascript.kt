/*
 * Runs the given script in the container's web view and discards any result.
 */
package com.unity3d.ads.adplayer

internal suspend inline fun evaluateJavascript(container: AndroidWebViewContainer, selectedString: String) {
    container.webView.evaluateJavascript(selectedString, null)
}
