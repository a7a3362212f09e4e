/*
 * Registers a DisplayCallback bound to this producer scope with the DisplayManager, suspends until
 * the channel closes, then unregisters it.
 */
package ui.safearea

import android.hardware.display.DisplayManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Unit>.listenForDisplayChanges(displayManager: DisplayManager) {
    val callback = DisplayCallback(this)
    displayManager.registerDisplayListener(callback, null)
    awaitClose { displayManager.unregisterDisplayListener(callback) }
}
