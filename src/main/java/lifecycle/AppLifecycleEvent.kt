package lifecycle

/** The app's lifecycle steps, in order. */
enum class AppLifecycleEvent {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
}
