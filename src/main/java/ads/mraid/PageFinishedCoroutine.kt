package ads.mraid

import android.webkit.WebView

/**
 * Runs each page-finished command with reportingDelay, then requests a visual state callback; an
 * IllegalStateException fires the failed-to-show callback.
 */
internal suspend fun pageFinished(owner: BuildVersion, webView: WebView) {
    owner.onPageFinishedCommands.forEach { command ->
        webView.runCommand(command, reportingDelay)
    }
    try {
        webView.postVisualStateCallback(owner.visualCallbackRequestId, VisualStateCallback(owner))
    } catch (ignored: IllegalStateException) {
        owner.fireAdFailedToShowCallback()
    }
}
