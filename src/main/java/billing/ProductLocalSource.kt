/*
 * Holds shared state for product queries: the connection, purchase repository, analytics handler
 * and dispatcher. It also keeps in-memory lists of requested products and fetched details, which
 * back the ProductRepository lookups.
 */
package billing

import app.analytics.AnalyticsHandler
import app.billing.store.ServiceConnection
import callback.DetailsCallback
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import kotlinx.coroutines.CoroutineDispatcher
import product.Product

internal class ProductLocalSource(
    val serviceConnection: ServiceConnection,
    val purchaseRepository: PurchaseRepository,
    val analytics: AnalyticsHandler,
    val defaultDispatcher: CoroutineDispatcher
) : ProductRepository {
    /**
     * Reads lock on the list object itself, so writers must lock the same instance.
     */
    val products = mutableListOf<Product>()
    val productDetails = mutableListOf<InAppProductDetails>()

    /**
     * Must be assigned before any ProductDetailsQuery runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataSource: (List<Product>, DetailsCallback) -> Unit

    /**
     * Linear scan where the first match wins, and null when no detail has that id.
     */
    override fun findProductDetails(id: String): InAppProductDetails? {
        return synchronized(productDetails) {
            productDetails.firstOrNull { it.productId == id }
        }
    }


    override fun findProduct(id: String): Product? {
        return synchronized(products) {
            products.firstOrNull { product -> product.id == id }
        }
    }

}
