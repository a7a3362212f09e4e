package analytics

import events.PurchaseEvent
import logging.LoggerFactory2

/**
 * Analytics with no collecting server behind it here: each tracked event goes to the log.
 */
class AnalyticsImpl : Analytics {
    override fun trackPurchase(event: PurchaseEvent) {
        LoggerFactory2.getLogger().info("trackPurchase {}", event)
    }
}
