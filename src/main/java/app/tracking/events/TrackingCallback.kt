package app.tracking.events

/** Told of the tracked lifecycle's events. */
fun interface TrackingCallback {
    fun onEvent(event: String)
}
