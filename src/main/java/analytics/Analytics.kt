package analytics

import events.PurchaseEvent

/**
 * The app's analytics, as the billing binding uses it.
 */
interface Analytics {
    fun trackPurchase(event: PurchaseEvent)

    /** Any other event, such as a launch from a notification. */
    fun track(event: Any)
}
