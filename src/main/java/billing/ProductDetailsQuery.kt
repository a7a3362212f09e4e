/*
 * Performs one details request. It turns the callback-based dataSource into a suspending call and
 * converts each SDK detail into InAppProductDetails. It caches the results in the shared source,
 * attaches each product's purchase from the purchase repository, and logs a success event timed
 * from the startTime given by ProductDetailsFetchTask.
 */
package billing

import android.os.SystemClock
import callback.DetailsCallback
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.SdkProductDetails
import events2.AppEvent
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import mapping.withPurchase
import product.Product
import utils.setAllSynchronized

internal class ProductDetailsQuery(
    private val state: ProductLocalSource,
    private val productIds: List<Product>,
    private val productTypes: Map<String, Product>,
    private val startTime: Long
) {
    suspend operator fun invoke(): List<InAppProductDetails> {
        // Stays suspended until DetailsCallback resumes the continuation with the store's result
        // or an error.
        val details = suspendCancellableCoroutine<List<SdkProductDetails>> { continuation ->
            try {
                state.dataSource(productIds, DetailsCallback(continuation))
            } catch (error: Throwable) {
                // A synchronous throw from dataSource goes through the continuation, so it reaches
                // the caller like a callback failure. This includes an unassigned dataSource.
                continuation.resumeWithException(error)
            }
        }.map { detail ->
            val product = productTypes[detail.productId]
                ?: throw IllegalStateException("Product with id ${detail.productId} not found in input data")
            // Type and promotional flag come from the input Product, while prices, currency, title
            // and description come from the store. A returned id absent from productTypes has
            // already thrown IllegalStateException, failing the whole query.
            InAppProductDetails(
                detail.productId,
                product.type,
                product.isPromotional(),
                detail.formattedPrice,
                detail.price,
                detail.currencyCode,
                detail.introductoryPrice,
                detail.title,
                detail.description
            )
        }
        // Cached before purchases are read, so findProductDetails sees these details even if
        // getPurchases throws.
        state.productDetails.setAllSynchronized(details)
        // Purchases are looked up by product id, and a product with no entry passes null to
        // withPurchase.
        return state.purchaseRepository
            .getPurchases(productIds)
            .let { purchases ->
                details.map { it.withPurchase(purchases[it.productId]) }
            }
            .also {
                // Logged only once purchases are attached. Failures are logged by
                // ProductDetailsFetchTask instead.
                state.analytics.logEvent(AppEvent(17, SystemClock.elapsedRealtime() - startTime, null, true))
            }
    }
}
