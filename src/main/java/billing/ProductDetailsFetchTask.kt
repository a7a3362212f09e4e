/*
 * Loads store details for a list of products. It records the requested products in the shared
 * ProductLocalSource, builds an id-to-product map and runs a ProductDetailsQuery inside the store
 * service connection. Failures other than StoreException are logged to analytics with the elapsed
 * milliseconds and the error message, then rethrown.
 */
package billing

import android.os.SystemClock
import app.billing.store.StoreException
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import events2.AppEvent
import product.Product
import utils.setAllSynchronized

internal class ProductDetailsFetchTask(
    private val state: ProductLocalSource,
    private val productIds: List<Product>
) {
    suspend operator fun invoke(): List<InAppProductDetails> {
        // Taken before the products are stored and the connection is opened, so the logged time
        // covers the whole fetch.
        val startTime = SystemClock.elapsedRealtime()

        // Stored before the query runs, so findProduct sees these products even when the query
        // later throws.
        state.products.setAllSynchronized(productIds)
        return try {
            // For a repeated id, toMap keeps the last product.
            val productTypes = productIds.map { it.id to it }
                .toMap()

            val query = ProductDetailsQuery(state, productIds, productTypes, startTime)
            state.serviceConnection
                .runWithConnection(query::invoke)
        } catch (error: Exception) {
            // A StoreException is rethrown below without being logged here.
            if (error !is StoreException) {
                state.analytics.logEvent(
                    AppEvent(
                        17,
                        SystemClock.elapsedRealtime() - startTime,
                        error.message,
                        false
                    )
                )
            }
            throw error
        }
    }
}
