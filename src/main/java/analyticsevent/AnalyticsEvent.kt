package analyticsevent

/** One analytics event: its group and its name. */
data class AnalyticsEvent(val groupId: String, val eventId: String)
