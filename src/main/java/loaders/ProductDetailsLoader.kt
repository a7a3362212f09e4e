/*
 * Loads store product details through the Play Billing client. It sends one query per product
 * type, records each query's time and outcome in analytics, and converts the answers into
 * SdkProductDetails. Any failed query makes the whole load fail.
 */
package loaders

import analytics.AnalyticsHandler
import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.IntroductoryPrice
import com.ixtenix.felis.billing.core.domain.SdkProductDetails
import dagger.Lazy
import events2.AppEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import mapper.ResultMapper

/** Asks the store for the details (prices) of products; a product it does not know is left out. */
class ProductDetailsLoader(
    private val client: Lazy<BillingClient>,
    private val analytics: AnalyticsHandler,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * Turns each billing callback into a resumed or failed coroutine.
     */
    private val mapper = ResultMapper()

    /**
     * Products are grouped by store type; for example, two subscriptions and one in-app product
     * give two queries, SUBS then INAPP.
     */
    suspend fun load(products: List<InAppProduct>): List<SdkProductDetails> =
        products.groupBy { storeType(it.type) }.flatMap { (type, group) ->
            val params = QueryProductDetailsParams.newBuilder().setProductList(group.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.id).setProductType(type).build()
            }).build()
            // The elapsed time is measured in milliseconds from just before the query.
            val start = SystemClock.elapsedRealtime()
            // runCatching holds the result only long enough for tracking; getOrThrow then rethrows
            // any failure.
            runCatching {
                suspendCancellableCoroutine<List<ProductDetails>> { continuation ->
                    client.get().queryProductDetailsAsync(params) { result, details -> mapper.resume(continuation, result, details) }
                }
            }.also { analytics.track(AppEvent(SystemClock.elapsedRealtime() - start, 17, it.isSuccess, type, it.exceptionOrNull()?.message)) }
                .getOrThrow()
        }.filter { details -> products.any { it.id == details.productId } }.map(::toDetails)

    /**
     * Store prices come in micros, so dividing by 1,000,000 turns 4,990,000 into 4.99.
     */
    private fun toDetails(details: ProductDetails): SdkProductDetails {
        val oneTime = details.oneTimePurchaseOfferDetails
        // Only the first subscription offer is read; a one-time product has no phases and gets an
        // empty list.
        val phases = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()
        // The last phase is taken as the regular price; with phases [0.99, 4.99], the regular
        // price is 4.99.
        val regular = phases.lastOrNull()
        // The first phase counts as introductory only when there are at least two phases, so a
        // single phase gives no intro price.
        val intro = phases.takeIf { it.size > 1 }?.first()
        // The one-time price is preferred over a subscription price. With neither, the formatted
        // price is "" and the amount and currency are null.
        return SdkProductDetails(
            productId = details.productId,
            formattedPrice = oneTime?.formattedPrice ?: regular?.formattedPrice ?: "",
            price = (oneTime?.priceAmountMicros ?: regular?.priceAmountMicros)?.let { it / 1_000_000.0 },
            currencyCode = oneTime?.priceCurrencyCode ?: regular?.priceCurrencyCode,
            introductoryPrice = intro?.let { IntroductoryPrice(it.formattedPrice, it.priceAmountMicros / 1_000_000.0) },
            title = details.title,
            description = details.description,
            storeDetails = details,
        )
    }

    companion object {
        /**
         * Only Subscription maps to SUBS; every other product type is queried as INAPP.
         */
        fun storeType(type: InAppProduct.InAppProductType) =
            if (type == InAppProduct.InAppProductType.Subscription) BillingClient.ProductType.SUBS
            else BillingClient.ProductType.INAPP
    }
}
