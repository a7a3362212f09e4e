/*
 * Triggers selectIfNeeded, gated by the selector's factory storage notify supplier.
 */
package ad.selection

import android.app.Activity

private suspend fun SequentialAdSelector.startSelector(
    activity: Activity
) {
    val storage = factoryStorageNotifySupplier
    val gate = storage
    selectIfNeeded(activity, gate)
}
