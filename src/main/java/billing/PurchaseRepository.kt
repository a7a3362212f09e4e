package billing

import com.ixtenix.felis.billing.core.domain.InAppPurchase

/** The user's purchases as the store last reported them. */
interface PurchaseRepository {
    fun findPurchase(productId: String): InAppPurchase?
}
