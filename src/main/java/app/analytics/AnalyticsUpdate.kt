package app.analytics

/** What the analytics store reports to its listener: an event received, or an event stored. */
sealed class AnalyticsUpdate

class EventReceived(val event: Any?) : AnalyticsUpdate()

class EventStored(val event: Any?) : AnalyticsUpdate()
