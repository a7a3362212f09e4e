/*
 * Forwards Felis UID lifecycle events to the app's own UidEventTracker. It matches each event
 * subtype and passes its id and payload fields to the matching logEvent overload, along with the
 * context.
 */
package com.ixtenix.funnetworks.felis

import android.content.Context

import com.ixtenix.felis.core.appdevice.uid.UidEventTracker
import com.ixtenix.felis.core.appdevice.uid.UidEventTracker.Event
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.funnetworks.util.UidEventTracker as O7UidEventTracker

class FelisUidEventTracker(private val context: Context) : UidEventTracker {

    override fun send(event: Event) {
        // Exceptions and customData go as the trailing argument, after the two value slots p1 and
        // p2.
        when (event) {

            is Event.UidLoadFailed -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.exception)
            }

            is Event.UidFromO7App -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, event.p2)
            }

            is Event.UidFromO7AppTimeout -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, event.p2, event.customData)
            }

            is Event.UidFromO7AppFailed -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, event.p2, event.exception)
            }

            is Event.UidGenerate -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, event.p2)
            }

            is Event.UidSave -> {
                // Save events carry only p1, so null fills the second value slot; UidSaveFailed
                // below does the same before its exception.
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, null)
            }

            is Event.UidSaveFailed -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, null, event.exception)
            }

            is Event.UidSet -> {
                // Only UidSet uses logSetUidEvent, which also receives the tracker returned by
                // GridManager.getBigQueryTracker() at call time.
                O7UidEventTracker.logSetUidEvent(context, event.eventId, event.p1, GridManager.getBigQueryTracker())
            }

            is Event.UidChange -> {
                O7UidEventTracker.logEvent(context, event.eventId, event.p1, event.p2)
            }
        }
    }

}
