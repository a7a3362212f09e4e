package analytics

/** The app's analytics, as the notifications part uses it: each tracked event is recorded. */
interface Analytics {
    fun track(event: Any)
}
