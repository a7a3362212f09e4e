/*
 * Handles the intent result under the selector's timeout, turning a timeout or any other thrown
 * failure into null.
 */
package ad.selection

import android.app.Activity
import ads.banner.CreativeApi
import kotlinx.coroutines.withTimeout
import loadconfig.AdLoadConfig

private suspend fun <AD> TimedAdSelector<AD>.runTimedSelection(
    config: AdLoadConfig,
    unattemptedItems: ArrayList<CreativeApi>,
    activity: Activity
): Unit? = runCatching<Unit> {
    withTimeout(timeout) {
        handleIntentResult(unattemptedItems, config, activity)
    }
}.getOrNull()
