package billing

import com.ixtenix.felis.billing.core.BillingResultListener
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import kotlinx.coroutines.suspendCancellableCoroutine
import product.Product

/**
 * The user's purchases, loaded from the store by [purchasesLoader] (the billing core's store call).
 */
class PurchaseRepositoryImpl : PurchaseRepository {
    lateinit var purchasesLoader: (List<Product>, BillingResultListener) -> Unit

    private val purchases = ArrayList<InAppPurchase>()

    /** Asks the store again for the user's purchases of [products] and keeps them. */
    suspend fun refreshPurchases(products: List<Product>): List<InAppPurchase> {
        @Suppress("UNCHECKED_CAST")
        val loaded = suspendCancellableCoroutine { continuation ->
            purchasesLoader(products) { continuation.resumeWith(it) }
        } as List<InAppPurchase>
        synchronized(purchases) {
            purchases.clear()
            purchases.addAll(loaded)
        }
        return loaded
    }

    override fun getPurchases(products: List<Product>): Map<String, InAppPurchase> =
        synchronized(purchases) { purchases.associateBy { it.productId } }

    override fun findPurchase(productId: String): InAppPurchase? =
        synchronized(purchases) { purchases.firstOrNull { it.productId == productId && it.purchased } }
}
