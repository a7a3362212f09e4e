package inventory.selection

import java.util.concurrent.locks.ReentrantLock

/** Stops ad selection while the app is in the background. */
object AdSelectionGuard {
    val stopSelectionLock = ReentrantLock()

    @Volatile
    var isSelectionStopped = false
}
