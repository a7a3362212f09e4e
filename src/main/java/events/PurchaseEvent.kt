package events

/**
 * A verified purchase, for the analytics: the product, the receipt signature and the price paid.
 */
data class PurchaseEvent(val productId: String, val signature: String, val price: Double)
