package analytics

import events.PurchaseEvent

/**
 * The app's analytics, as the billing binding uses it.
 */
interface Analytics {
    fun trackPurchase(event: PurchaseEvent)
}
