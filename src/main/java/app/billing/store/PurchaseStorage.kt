package app.billing.store

/** Where the purchase being made waits, with its payload, for the store's answer. */
interface PurchaseStorage {
    fun clearPurchase(productId: String)

    fun getPayload(productId: String): String?
}
