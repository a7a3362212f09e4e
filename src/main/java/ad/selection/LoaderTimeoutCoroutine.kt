/*
 * Collects bids for one loader within the selector's timeout, falling back to state handling when
 * time runs out first.
 */
package ad.selection

import android.app.Activity
import ads.banner.CreativeApi
import kotlinx.coroutines.withTimeoutOrNull
import loaders.AdUnitLoader

private suspend fun <AD> TimedAdSelector<AD>.runLoaderWithTimeout(
    loader: AdUnitLoader,
    activity: Activity,
    unattemptedLoads: ArrayList<CreativeApi>
) {
    val result = withTimeoutOrNull<Unit>(timeout) {
        bidsToProcess.collectBidders(activity, loader, unattemptedLoads)
    }
    // Null here means the timeout fired, because a block that finishes returns Unit.
    if (result == null) {
        bidsToProcess.handleState(loader)
    }
}
