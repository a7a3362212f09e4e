/*
 * Turns an unanswered purchase into a timeout failure, but only while pendingProductId still names
 * this task's product.
 */
package app.billing.store

import api.PurchaseFailure

class PurchaseTimeoutTask(
    val billingCore: BillingCore,
    val purchaseNotifier: PurchaseNotifier,
    val productId: String
) : Runnable {

    override fun run() {
        // A different or cleared pending id means this attempt has already ended, so nothing is
        // reported.
        if (purchaseNotifier.pendingProductId != productId) {
            return
        }
        val failure = PurchaseFailure.Error(Exception("timeout while waiting for result"))
        billingCore.onPurchaseFailed(failure)
    }
}
