package inventory.lifecycle

/** Passes the app's lifecycle events on to the mediation's parts. */
interface LifecycleObserver {
    fun emitEvent(event: ClientLifecycleEvent)
}
