package ads.mraid

import kotlin.math.roundToInt

/**
 * Sends counter as a rounded percent of initialCount; 2 of 3 gives 67.
 */
internal suspend fun MraidController.reportProgress(counter: Int, initialCount: Int) {
    val progress = ((counter * 100f) / initialCount).roundToInt()
    webView.executeJavaScript(ProgressScript(progress))
}
