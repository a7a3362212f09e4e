package externalanalytics

/** Who an external analytics event comes from. */
enum class EventGroup {
    GAME,
    APP,
}
