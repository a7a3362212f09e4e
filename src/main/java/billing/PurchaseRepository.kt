package billing

import com.ixtenix.felis.billing.core.domain.InAppPurchase
import product.Product

/** The user's purchases as the store last reported them. */
interface PurchaseRepository {
    fun findPurchase(productId: String): InAppPurchase?

    /** The user's purchases by product id (of two with one id, the later one). */
    fun getPurchases(products: List<Product>): Map<String, InAppPurchase>
}
