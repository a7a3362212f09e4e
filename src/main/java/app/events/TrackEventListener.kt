package app.events

import ads.AnalyticsEvent

/** Told of each event that the analytics event router has tracked. */
fun interface TrackEventListener {
    fun onTrackEvent(event: AnalyticsEvent)
}
