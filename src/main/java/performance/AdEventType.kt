package performance

/** Activity states that the ad parts follow. */
enum class AdEventType {
    ACTIVITY_CREATED,
    ACTIVITY_STARTED,
    ACTIVITY_STOPPED,
}
