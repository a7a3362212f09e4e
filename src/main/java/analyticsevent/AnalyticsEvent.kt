package analyticsevent

/**
 * One analytics event: its group and its name, and what the O7 tracker sends with it (its
 * parameters, data, value, state, and whether it is logged even when its group is inactive).
 */
data class AnalyticsEvent(
    val groupId: String,
    val eventId: String,
    val obj1: String? = null,
    val eventName: String? = null,
    val bucketMax: Long? = null,
    val value: Long? = null,
    val obj4: String? = null,
    val data: String? = null,
    val eventType: Int? = null,
    val state: Long? = null,
    val appState: Long? = null,
    val alwaysLog: Boolean = false,
) {
    /** When it happened; not part of what makes two events the same. */
    val timestamp: Long = System.currentTimeMillis()
}
