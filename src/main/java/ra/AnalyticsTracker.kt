package ra

import externalanalytics.AnalyticsRecord
import startup.Loader

/** A tracker of an outside analytics service, loaded with its argument; it takes the app's external records. */
interface AnalyticsTracker<T> : Loader<T> {
    fun logEvent(record: AnalyticsRecord)
}
