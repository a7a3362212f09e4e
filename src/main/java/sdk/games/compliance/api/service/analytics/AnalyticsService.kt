package sdk.games.compliance.api.service.analytics

/** The host's analytics, handed in by whoever creates the compliance SDK. */
fun interface AnalyticsService {
    fun sendEvent(event: Any)
}
