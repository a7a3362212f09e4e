package app.analytics

/**
 * The analytics of the compliance events: their Firebase id, the listener of the store's updates
 * and the events sent, in order.
 */
class AnalyticsImpl(private val firebaseId: String?, val listener: Any?) {
    val sent = ArrayList<ComplianceAnalyticsEvent>()

    fun firebaseId(): String? = firebaseId

    fun sendEvent(event: ComplianceAnalyticsEvent) {
        sent.add(event)
    }
}
