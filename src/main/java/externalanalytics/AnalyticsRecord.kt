package externalanalytics

/** An event for the external analytics services, with its parameters. */
data class AnalyticsRecord(
    val group: EventGroup,
    val name: String,
    val params: Map<String, Any>?,
    val timestamp: Long?,
)
