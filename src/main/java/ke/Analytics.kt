package ke

/** Config class containing the flags/config for analytics within app.  */
internal data class Analytics(
    /** Whether events batching is enabled. */
    val isEventsBatchingEnabled: Boolean,
    /** Active analytics groups. */
    val activeGroups: List<String>,
    val reportingId: String?,
)
