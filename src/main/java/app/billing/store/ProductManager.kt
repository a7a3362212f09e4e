/*
 * Loads purchase records for a list of products. execute wraps load in LoadProductsRetry on the
 * injected dispatcher. load refreshes purchases before loading store products. It tracks a start
 * event and then a timed end event on both success and failure. Any failure is rethrown to the
 * retry loop, which reports it and tries again.
 */
package app.billing.store

import analytics.AnalyticsHandler
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.provider.ApplicationState
import connectivity.ConnectionListener
import connectivity.ConnectivityObserver
import events2.AppEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import model.Product
import model.PurchaseRecord
import repository.ProductRepository
import repository.PurchaseRepository

/**
 * appScope and lifecycleProvider are internal so that LoadProductsRetry can pass them to
 * awaitConnection and awaitLifecycle between attempts.
 */
class ProductManager(private val purchaseRepository: PurchaseRepository, private val productRepository: ProductRepository, internal val appScope: ConnectivityObserver, internal val lifecycleProvider: ApplicationState, private val analytics: AnalyticsHandler, private val dispatcher: CoroutineDispatcher) : DefaultLifecycleObserver, ConnectionListener {
    internal suspend fun load(product: List<Product>): List<PurchaseRecord> {
        product.map { "${it.id}/${it.type}/${it.isAvailable()}" }.toString()

        val start = AppEvent("iap", "load-products-start")
        analytics.track(start)
        val startTime = SystemClock.elapsedRealtime()

        try {
            // Purchases are refreshed first; if this throws, products are not loaded and a failed
            // end event is tracked.
            purchaseRepository.refreshPurchases(product)

            // Stops a cancelled caller before products are queried; the CancellationException
            // thrown here is caught below, tracked as a failed load and rethrown.
            currentCoroutineContext().ensureActive()

            val storeProduct = productRepository.loadProducts(product)

            // The duration runs from just after the start event and covers both repository calls.
            val end = AppEvent(18, SystemClock.elapsedRealtime() - startTime, null, true)
            analytics.track(end)

            storeProduct.map { it.id }.toString()

            return storeProduct
        } catch (exception: Throwable) {
            val end = AppEvent(18, SystemClock.elapsedRealtime() - startTime, exception.message, false)
            analytics.track(end)
            throw exception
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    suspend fun execute(product: List<Product>, onFailure: (Throwable) -> Unit = { }): List<PurchaseRecord> {
        val runner = LoadProductsRetry(
            manager = this,
            productIds = product,
            onFailure = onFailure,
        )

        // The whole retry loop, delays included, runs on dispatcher. It returns only after a load
        // succeeds; cancellation, or an exception from onFailure or the waits, ends it by
        // throwing.
        return withContext(dispatcher) {
            runner.run()
        }
    }
}
