package app.backend

/** Sends events with their parameters to the app's backend. */
interface BackendSender {
    fun sendToBe(event: BackendEvent, params: Map<*, *>)
}
