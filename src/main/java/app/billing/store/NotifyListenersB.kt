package app.billing.store

/**
 * Passes the connected flag to each listener's onConnectionChanged, iterating over a copy taken
 * under the listeners lock so that callbacks run outside it.
 */
internal class NotifyListenersB(
    private val manager: ConsentController,
    private val connected: Boolean,
) {
    suspend operator fun invoke() {
        val listeners = synchronized(manager.listeners) {
            ArrayList(manager.listeners)
        }

        for (listener in listeners) {
            listener.onConnectionChanged(connected)
        }
    }
}
