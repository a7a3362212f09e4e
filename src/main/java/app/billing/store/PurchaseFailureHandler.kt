package app.billing.store

import analytics.AnalyticsImpl
import callbacks.FailedPurchaseListener
import events2.AppEvent
import model.FailReason
import repository.ProductRepositoryImpl

/**
 * Handles purchase failure scenarios within the in-app billing flow.
 *
 * This class is invoked when a purchase attempt fails due to user cancellation,
 * error, or other issues during the billing process. It performs cleanup
 * operations, notifies listeners, and logs analytics events to reflect
 * the failed purchase attempt.
 *
 * @param manager The billing manager context responsible for billing operations.
 * @param failReason The reason the purchase failed.
 */
internal class PurchaseFailureHandler(
    private val manager: BillingCore,
    private val failReason: FailReason,
) {

    /**
     * Executes the failure handling routine.
     *
     *
     * - Triggers product failure callbacks.
     * - Clears any stored purchase state.
     * - Logs a failure analytics event.
     * - Clears processing spinner state.
     */
    suspend operator fun invoke() {
        with(manager) {
            // A null id means no purchase is in flight. In that case no listener is notified, no
            // saved purchase is cleared and no event is logged.
            val waitingProductId = purchaseNotifier.pendingProductId
            if (waitingProductId != null) {
                // Any FailReason other than Canceled or Failure is reported as "owned".
                val reasonText = if (failReason is FailReason.Canceled) "canceled"
                else if (failReason is FailReason.Failure) "failure(${failReason.throwable.message})"
                else "owned"

                (productRepository as ProductRepositoryImpl).getProduct(waitingProductId)?.let { product ->
                    purchaseNotifier.notifyListeners(product.id, FailedPurchaseListener(purchaseNotifier, 4, product, failReason))
                }

                (preferences as BillingPreferences).clearPurchase(waitingProductId)

                (analytics as AnalyticsImpl).logEvent(AppEvent(
                    category = "iap",
                    name = "on-buy-failed",
                    important = true,
                    data2 = waitingProductId,
                    data3 = reasonText,
                    data = failReason.description,
                ))
            }

            // This runs whether or not a product was waiting, so the pending purchase and the
            // progress dialog are always reset.
            purchaseNotifier.setPendingPurchase(null)
            progressDialog.hide(billingClientDataEvents?.let { it.value.get() })
        }
    }
}
