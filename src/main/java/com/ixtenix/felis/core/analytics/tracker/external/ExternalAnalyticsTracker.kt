package com.ixtenix.felis.core.analytics.tracker.external

import android.content.Context
import nb.EventListener
import ra.AnalyticsTracker

/**
 * Implementations override getFirebaseAppInstanceId only when they can supply an id.
 */
interface ExternalAnalyticsTracker : AnalyticsTracker<Context> {

    fun registerListener(listener: EventListener)

    /**
     * Returns the Firebase app instance id if this tracker provides one, null otherwise.
     */
    fun getFirebaseAppInstanceId(): String? = null
}
