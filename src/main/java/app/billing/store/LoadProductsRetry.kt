/*
 * Retries manager.load until it succeeds, passing each failure to onFailure. Between attempts it
 * waits with a doubling delay capped at UpdatePriority.maxDelay. After each wait it suspends in
 * the lifecycle and connectivity helpers before trying again.
 */
package app.billing.store

import java.util.concurrent.CancellationException
import kotlin.time.times
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import lifecycle.awaitLifecycle
import model.Product
import model.PurchaseRecord
import network.awaitConnection

internal class LoadProductsRetry(
    private val manager: ProductManager,
    private val productIds: List<Product>,
    private val onFailure: (Throwable) -> Unit,
) {
    suspend fun run(): List<PurchaseRecord> {
        var delayTime = UpdatePriority.initialDelay

        while (true) {
            if (!currentCoroutineContext().isActive) {
                throw CancellationException()
            }

            // runCatching catches every Throwable from load, cancellation included; a cancelled
            // coroutine then stops at delay or at the isActive check.
            val result = runCatching { manager.load(productIds) }

            val exception = result.exceptionOrNull() ?: return result.getOrThrow()

            onFailure(exception)
            delay(delayTime)

            // Exponential backoff, capped at the maximum delay
            delayTime = minOf(2 * delayTime, UpdatePriority.maxDelay)

            awaitLifecycle(manager.lifecycleProvider.lifecycle)
            awaitConnection(manager.appScope)
        }
    }
}
