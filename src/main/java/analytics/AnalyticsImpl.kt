package analytics

import android.util.Log

/** The app's analytics; with no collecting backend here, each event goes to the log. */
class AnalyticsImpl {
    fun logEvent(event: Any) {
        Log.i("Analytics", "logEvent $event")
    }
}
