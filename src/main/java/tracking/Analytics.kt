package tracking

import analyticsevent.AnalyticsEvent
import externalanalytics.AnalyticsRecord

/** The app's analytics: its own events, the external services' events and the parental mode. */
interface Analytics {
    fun logEvent(event: AnalyticsEvent)

    fun logExternalEvent(record: AnalyticsRecord)

    fun setParentalMode(enabled: Boolean)
}
