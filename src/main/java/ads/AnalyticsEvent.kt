package ads

/**
 * An ad event as the app's analytics event router takes it (the mediation's AdEvent is one): its
 * id and group, the ad unit (p1), provider or placement (p2), two numbers (p3, p4), the revenue
 * (p5), the JSON data, the elapsed time, and whether it is only recorded on demand.
 */
interface AnalyticsEvent {
    val eventId: String
    val type: String
    var data: String?
    val p1: String?
    val placement: String?
    val sessionId: Long?
    val value: Long?
    val revenue: String?
    val duration: Long?
    val skipRecord: Boolean
}
