package app.billing.store

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import common.VerifyCallback
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import mappers.createVerificationData

/**
 * Initiates purchase verification using the configured verification mechanism.
 *
 * Forwards the product details, the purchase data and, when the purchase has no verification
 * data, its payload to the verification provider, then suspends until the callback resumes.
 */
internal class VerifyPurchaseAction(
    private val purchase: Purchase,
    private val owner: PurchaseManager,
    private val details: InAppProductDetails?,
    private val checkOnly: Boolean,
) {

    /**
     * Suspends until VerifyCallback resumes the continuation. If the provider never calls back,
     * only cancellation ends the wait.
     */
    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
        val callback = VerifyCallback(continuation)
        try {
            with(owner) {
                // The stored payload is forwarded only when the purchase carries no verification
                // data.
                val payload = if (purchase.verificationData == null) purchase.payload else null
                purchaseVerificationProvider(
                    details,
                    createVerificationData(purchase, checkOnly),
                    payload,
                    callback
                )
            }
        } catch (t: Throwable) {
            // A synchronous throw from the provider is passed to the caller instead of leaving the
            // coroutine suspended.
            continuation.resumeWithException(t)
        }
    }
}
