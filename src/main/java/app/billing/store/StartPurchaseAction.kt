package app.billing.store

import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import model.FailReason
import model.Product

/**
 * Initiates the in-app purchase flow for the requested [product].
 *
 * Sequence:
 * - Stores the product id and purchase payload for correlation with the Billing callback.
 * - Runs [ShowProgressAction] through the billing service connection.
 * - On failure, resets [BillingCore.intentHandled] and reports the failure
 *   through [BillingCore.onPurchaseFailed].
 */
internal class StartPurchaseAction(
    private val manager: BillingCore,
    private val product: Product,
    private val payload: String,
    private val activity: FragmentActivity,
) {

    /**
     * Invokes the command.
     *
     * Flow:
     * - Save product id and payload
     * - Launch purchase flow
     * - On failure, report it through [BillingCore.onPurchaseFailed]
     */
    suspend operator fun invoke() {
        val prefs: BillingPreferences = (manager.preferences as BillingPreferences)
        // A null id throws here, before anything is saved and outside runCatching, so the
        // exception reaches the caller.
        val productId: String = product.id!!

        // The id and payload are written in one edit under the prefs lock, so they are stored as a
        // pair for the Billing callback.
        synchronized(prefs) {
            prefs.prefs.get().edit {
                putString("BillingPreferences.productId", productId)
                putString("BillingPreferences.payload", payload)
            }
        }

        val result: kotlin.Result<Unit> = runCatching {
            with(manager.serviceConnection as BillingConnector) {
                runWithConnection {
                    ShowProgressAction(product, manager, activity)()
                }
            }
        }

        // Any failure, including one resumed through the purchase-flow callback, clears
        // intentHandled and is reported as FailReason.Failure.
        result.exceptionOrNull()?.let { exception: Throwable ->
            manager.intentHandled = false
            manager.onPurchaseFailed(FailReason.Failure(exception))
        }
    }

}
