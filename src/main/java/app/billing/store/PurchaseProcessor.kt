package app.billing.store

import com.ixtenix.felis.billing.core.BillingResultListener
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LoggerFactory2
import product.Product

/**
 * Verifies bought purchases one after another (each purchase token once a run) and confirms
 * purchases, through the billing core's store calls [verifyPurchase] and [confirmPurchase].
 */
class PurchaseProcessor(val scope: CoroutineScope) {
    lateinit var confirmPurchase: (Product, InAppPurchase, BillingResultListener) -> Unit
    lateinit var verifyPurchase: (InAppProductDetails, InAppPurchase, String, BillingResultListener) -> Unit
    var processingJob: Job? = null

    private class Pending(val details: InAppProductDetails, val purchase: InAppPurchase, val payload: String, val onVerified: (Any?) -> Unit)

    private val pending = Channel<Pending>(Channel.UNLIMITED)
    private val verifying = HashSet<String>()

    /** Queues [purchase] for verification unless it was queued already; [onVerified] gets the answer. */
    fun verify(details: InAppProductDetails, purchase: InAppPurchase, payload: String, onVerified: (Any?) -> Unit) {
        if (!purchase.purchased || !synchronized(verifying) { verifying.add(purchase.purchaseToken) }) return
        pending.trySend(Pending(details, purchase, payload, onVerified))
    }

    suspend fun processPendingPurchases() {
        for (next in pending) {
            runCatching { call { verifyPurchase(next.details, next.purchase, next.payload, it) } }
                .onSuccess(next.onVerified)
                .onFailure { e ->
                    // Sent again when the purchase is next reported.
                    synchronized(verifying) { verifying.remove(next.purchase.purchaseToken) }
                    LoggerFactory2.getLogger().warn("Verifying ${next.purchase.productId} failed", e)
                }
        }
    }

    suspend fun confirm(product: Product, purchase: InAppPurchase) = call { confirmPurchase(product, purchase, it) }

    private suspend fun call(block: (BillingResultListener) -> Unit): Any? =
        suspendCancellableCoroutine { continuation -> block { continuation.resumeWith(it) } }
}
