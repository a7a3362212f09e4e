package analytics

import android.util.Log
import events.PurchaseEvent
import records.AnalyticsEventRecord
import revenue.AdRevenueEvent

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

    /** An ad's revenue, as the analytics event router finds it in an "ad-info" event. */
    fun trackRevenue(event: AdRevenueEvent) {
        logEvent(event)
    }

    /** An ad event as the analytics event router stores it. */
    fun store(record: AnalyticsEventRecord) {
        logEvent(record)
    }
}
