package app.tracking

import app.tracking.events.TrackingCallback
import com.moloco.sdk.acm.services.j_2

/** The callbacks and service listeners that follow a lifecycle until its owner is destroyed. */
class LifecycleTracker {
    val callbacks: MutableList<TrackingCallback> = ArrayList()
    val serviceListeners: MutableList<j_2> = ArrayList()
}
