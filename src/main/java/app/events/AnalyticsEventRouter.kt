/*
 * Routes each analytics event to the realtime sender, to revenue tracking for ad-info events, to
 * the stored analytics records, and then to any track listeners. The config's log flag decides
 * whether event data survives past the realtime send, so the stored record and the listeners see
 * data only when that flag is on.
 */
package app.events

import ads.AnalyticsEvent
import analytics.Analytics
import analytics.AnalyticsImpl
import com.ixtenix.inventory.navidad.core.events.types.AdShown
import impression.ImpressionEvent
import records.AnalyticsEventRecord
import revenue.AdRevenueEvent

class AnalyticsEventRouter(
    private val persistenceService: PersistenceService,
    private val analytics: Analytics,
    val realtimeEventService: RealtimeEventService
) {
    /**
     * Copied under its own monitor before each notification round.
     */
    private val eventListeners: ArrayList<TrackEventListener> = ArrayList()

    fun trackEvent(event: AnalyticsEvent) {
        val cnf = (persistenceService as PersistenceStore).inventoryConfig()
        // False when no config is saved, or when navidad or log is missing.
        val internalLogging = cnf?.navidad?.log == true
        // Only AdShown and ImpressionEvent send their data along, as extra "d", which the realtime
        // service Base64 encodes.
        if (event !is AdShown && event !is ImpressionEvent) {
            realtimeEventService.sendEvent(event)
        } else {
            realtimeEventService.sendEvent(event, mapOf("d" to event.data))
        }

        // Runs after the realtime send, so the data has already been queued. It changes the event
        // itself, so the record and the listeners get null data when logging is off.
        if (!internalLogging) event.data = null

        val eventId = event.eventId
        if (eventId == "ad-info") {
            // A revenue of "0.25" is tracked as 0.25, while a missing or non-numeric revenue skips
            // revenue tracking.
            val rev = event.revenue?.toDoubleOrNull()
            if (rev != null) {
                val adRevenueEvent = AdRevenueEvent(rev, event.p1)
                (analytics as AnalyticsImpl).trackRevenue(adRevenueEvent)
            }
        }

        val type = event.type
        val timestamp = System.currentTimeMillis()
        // The record is marked tracked unless the event asks to skip it.
        val tracked = event.skipRecord.not()
        val data = event.data
        val duration = event.duration
        val p1 = event.p1
        val placement = event.placement
        val sessionId = event.sessionId
        val value = event.value
        val revenue = event.revenue
        val analyticsEvent = AnalyticsEventRecord(
            type,
            eventId,
            timestamp,
            duration,
            tracked,
            data = data,
            p1 = p1,
            placement = placement,
            sessionId = sessionId,
            value = value,
            revenue = revenue
        )
        (analytics as AnalyticsImpl).store(analyticsEvent)

        forwardPendingTrackEvents(event)
    }


    private fun forwardPendingTrackEvents(event: AnalyticsEvent) {
        // Skips the copy when no listener is registered.
        if (eventListeners.isEmpty()) return
        // Copy under the lock so the list may change while listeners are notified.
        val listenersToNotify = synchronized(eventListeners) {
            ArrayList(eventListeners)
        }
        listenersToNotify.forEach { it.onTrackEvent(event) }
    }
}
