package tracking

import analyticsevent.AnalyticsEvent
import android.content.Context
import startup.Loader

/** A tracker that the app's events go to once it is loaded with the application context. */
interface AnalyticsTracker : Loader<Context> {
    /** Sends what is stored now. */
    fun sendImmediate()

    /** Logs the event if it always logs or its group is active. */
    fun logEventIfActive(event: AnalyticsEvent)

    fun logEvent(event: AnalyticsEvent)

    fun isGroupActive(groupId: String): Boolean
}
