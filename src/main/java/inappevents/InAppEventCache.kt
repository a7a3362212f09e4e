package inappevents

/** In-app event data that waits for the engine to fetch it once. */
object InAppEventCache {
    @Volatile
    var data: String? = null
}
