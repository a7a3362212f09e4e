package inventory.lifecycle

/** The app's start and stop, as the mediation's parts hear them. */
enum class ClientLifecycleEvent {
    CLIENT_LIFECYCLE_START,
    CLIENT_LIFECYCLE_STOP,
}
