package analytics

import android.util.Log
import events.PurchaseEvent

/** The app's analytics; with no collecting backend here, each event goes to the log. */
class AnalyticsImpl : Analytics {
    fun logEvent(event: Any) {
        Log.i("Analytics", "logEvent $event")
    }

    override fun trackPurchase(event: PurchaseEvent) {
        logEvent(event)
    }

    override fun track(event: Any) {
        logEvent(event)
    }
}
