package ads.mraid

import kotlinx.coroutines.delay

/**
 * Reports DEFAULT and waits reportingDelay only when that setting is true, then reports the real
 * state unless it is DEFAULT.
 */
internal suspend fun MraidController.placementState() {
    if (rendererSettings.notifyDefaultStateFirst == true) {
        webView.executeJavaScript(ScriptCommand(PreambleParser.DEFAULT))
        delay(reportingDelay)
    }
    if (state != PreambleParser.DEFAULT) {
        webView.executeJavaScript(ScriptCommand(state))
    }
}
