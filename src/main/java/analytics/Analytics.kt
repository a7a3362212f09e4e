package analytics

import events.PurchaseEvent

/**
 * The app's analytics, as the billing binding and the video gallery use it.
 */
interface Analytics {
    fun trackPurchase(event: PurchaseEvent)

    fun track(event: Any)
}
