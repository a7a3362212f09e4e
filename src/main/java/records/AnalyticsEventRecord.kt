package records

/** An ad event as the analytics stores it; [tracked] is false for events that are only recorded. */
data class AnalyticsEventRecord(
    val type: String,
    val eventId: String,
    val timestamp: Long,
    val duration: Long?,
    val tracked: Boolean,
    val data: String? = null,
    val p1: String? = null,
    val placement: String? = null,
    val sessionId: Long? = null,
    val value: Long? = null,
    val revenue: String? = null,
)
