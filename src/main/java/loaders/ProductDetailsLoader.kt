package loaders

import analytics.AnalyticsHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import mapper.ResultMapper

/** Asks the store for the details (prices) of products; a product it does not know is left out. */
class ProductDetailsLoader(
    private val client: Lazy<BillingClient>,
    private val analytics: AnalyticsHandler,
    private val dispatcher: CoroutineDispatcher,
) {
    private val mapper = ResultMapper()

    suspend fun load(products: List<InAppProduct>): List<InAppProductDetails> =
        products.groupBy { storeType(it.type) }.flatMap { (type, group) ->
            val params = QueryProductDetailsParams.newBuilder().setProductList(group.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.id).setProductType(type).build()
            }).build()
            suspendCancellableCoroutine<List<ProductDetails>> { continuation ->
                client.get().queryProductDetailsAsync(params) { result, details -> mapper.resume(continuation, result, details) }
            }
        }.mapNotNull { details -> products.firstOrNull { it.id == details.productId }?.let { toDetails(it.type, details) } }

    private fun toDetails(type: InAppProduct.InAppProductType, details: ProductDetails): InAppProductDetails {
        val oneTime = details.oneTimePurchaseOfferDetails
        val phases = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()
        val regular = phases.lastOrNull()
        val intro = phases.takeIf { it.size > 1 }?.first()
        return InAppProductDetails(
            productId = details.productId,
            type = type,
            formattedPrice = oneTime?.formattedPrice ?: regular?.formattedPrice ?: "",
            price = (oneTime?.priceAmountMicros ?: regular?.priceAmountMicros)?.let { it / 1_000_000.0 },
            currency = oneTime?.priceCurrencyCode ?: regular?.priceCurrencyCode,
            formattedIntroductoryPrice = intro?.formattedPrice,
            introductoryPrice = intro?.priceAmountMicros?.let { it / 1_000_000.0 },
            storeDetails = details,
        )
    }

    companion object {
        fun storeType(type: InAppProduct.InAppProductType) =
            if (type == InAppProduct.InAppProductType.Subscription) BillingClient.ProductType.SUBS
            else BillingClient.ProductType.INAPP
    }
}
