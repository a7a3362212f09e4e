package app.billing.store

import analytics.AnalyticsImpl
import data.PurchaseData
import model.PurchaseState
import repository.ProductRepositoryImpl
import repository.PurchaseRepositoryImpl
import tracking.PurchaseEvent

/**
 * EN:
 * Processes a purchase by handing it to the purchase repository together with the product type
 * and the saved payload.
 *
 * Behavior:
 * - Resolves the product and passes the purchase to [PurchaseRepositoryImpl.processPurchase].
 *   On success it records analytics (pending/success). Afterwards, whether processing succeeded
 *   or not, it hides the progress dialog and clears the saved purchase.
 *
 * HR:
 * Obradjuje kupnju predajuci je repozitoriju kupnji zajedno s vrstom proizvoda i spremljenim
 * payloadom.
 *
 * Ponasanje:
 * - Dohvaca proizvod i predaje kupnju [PurchaseRepositoryImpl.processPurchase]. Nakon uspjeha
 *   biljezi analitiku (pending/uspjeh). Zatim, bez obzira na ishod, skriva dijalog napretka i
 *   brise spremljenu kupnju.
 *
 * @property purchaseRequest purchase to process
 */
internal class BuyProductAction(
    private val manager: BillingCore,
    private val purchaseRequest: PurchaseData
) {

    suspend operator fun invoke() {
        with(manager) {
            val productId = purchaseRequest.productId
            // A missing product or a processing exception is caught here. It only suppresses the
            // analytics below and is not rethrown to the caller.
            kotlin.runCatching {
                val product = (productRepository as ProductRepositoryImpl).getProduct(productId)
                    ?: throw Exception("product not found for purchase '$purchaseRequest'")

                (purchaseRepository as PurchaseRepositoryImpl).processPurchase(
                    purchaseRequest,
                    product.type,
                    (preferences as BillingPreferences).getPayload(productId)
                )
            }.onSuccess {
                with(analytics as AnalyticsImpl) {
                    // A purchase with no order id is logged with an empty string.
                    val data2 = purchaseRequest.orderId ?: ""
                    val data = purchaseRequest.data
                    // Only the Pending state logs "on-buy-pending". Every other state counts as
                    // successful.
                    if (purchaseRequest.purchaseState == PurchaseState.Pending) {
                        logEvent(PurchaseEvent(
                            category = "iap",
                            name = "on-buy-pending",
                            important = true,
                            data = data,
                            data2 = data2,
                            data3 = productId,
                        ))
                    } else {
                        logEvent(PurchaseEvent(
                            category = "iap",
                            name = "on-buy-successful",
                            important = true,
                            data = data,
                            data2 = data2,
                            data3 = productId
                        ))
                    }
                }
            }

            // This runs after the outcome is settled, success or failure. The payload was already
            // read during processing, so clearing the saved purchase here is safe.
            progressDialog.hide(billingClientDataEvents?.let { it.value.get() })
            (preferences as BillingPreferences).clearPurchase(productId)
        }
    }
}
