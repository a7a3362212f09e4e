/*
 * Suspends until the billing tracker's result arrives, then returns it.
 */
package ads.core

import app.installed.BillingTracker
import app.installed.BillingTrackerImpl

/**
 * Only accepts a BillingTrackerImpl; other implementations throw ClassCastException.
 */
internal val adLoadLambda: suspend (BillingTracker) -> Any? = { tracker ->
    (tracker as BillingTrackerImpl).awaitResult()
}
