/*
 * Loads purchases and then product details for a product list, and hands the result to the caller
 * suspended in execute through a one-shot deferred. After a failed first attempt, each later
 * resume or network-available callback launches another attempt in the given scope. An atomic flag
 * stops attempts from overlapping. The first success completes the deferred and removes both
 * listeners.
 */
package com.ixtenix.felis.billing.core

import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.billing.api.BillingProduct
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import cb.ProductRepository
import cb.PurchaseRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import l8.LoadProductsStartEvent
import lb.Analytics
import tb.ApplicationState
import sa.getLogger
import va.BillingMarker
import wa.LoadProductsResultEvent

class LoadProductsTask(
    private val scope: CoroutineScope,
    private val purchaseRepository: PurchaseRepository,
    private val productRepository: ProductRepository,
    private val connectivityObserver: ConnectivityObserver,
    private val applicationState: ApplicationState,
    private val analytics: Analytics
) : DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Set by execute before any load runs; the callbacks that also call load are only registered
     * after that.
     */
    private lateinit var products: List<InAppProduct>

    private val loading = AtomicBoolean(false)
    /**
     * Completed once, on the first successful load; every execute call waits on it.
     */
    private val productsDeferred: CompletableDeferred<List<BillingProduct>?> = CompletableDeferred()
    /**
     * Adding the observer replays onResume at once if the app is already resumed, so the first
     * resume only attaches the network listener and skips a retry right after the failure.
     */
    private var firstResume = true

    suspend fun execute(products: List<InAppProduct>): List<BillingProduct>? {
        this.products = products
        try {
            load()
        } catch (e: Throwable) {
            // Retry on the next resume unless the result is no longer awaited.
            if (!productsDeferred.isCancelled) {
                applicationState.lifecycle.addObserver(this)
            }
        }
        // Also reached when load returned early because another attempt was running; the caller
        // then waits for that attempt or a later retry.
        return productsDeferred.await()
    }

    private suspend fun load() {
        // Only allow single load running at given time.
        if (!loading.compareAndSet(false, true)) {
            return
        }

        val productIds = products.map { "${it.id}/${it.type}" }.toString()
        getLogger().debug(BillingMarker, "[loadProducts] start $productIds")
        analytics.trackEvent(LoadProductsStartEvent())
        val startTime = SystemClock.elapsedRealtime()
        try {
            purchaseRepository.load(products)
            val billingProducts = productRepository.load(products)
            analytics.trackEvent(
                LoadProductsResultEvent(1, SystemClock.elapsedRealtime() - startTime, null, true)
            )
            getLogger().debug(BillingMarker, "[loadProducts] end ${billingProducts.map { it.id }} -> SUCCESS")

            connectivityObserver.removeListener(this)
            applicationState.lifecycle.removeObserver(this)
            productsDeferred.complete(billingProducts)

        } catch (e: Throwable) {
            getLogger().debug(BillingMarker, "[loadProducts] end $productIds -> FAILED : $e")
            analytics.trackEvent(
                LoadProductsResultEvent(1, SystemClock.elapsedRealtime() - startTime, e.message, false)
            )
            // Rethrown so that execute can register for retries; finally still clears the flag so
            // the next attempt can start.
            throw e
        } finally {
            loading.set(false)
        }
    }

    override fun onNetworkAvailable() {
        scope.launch {
            load()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Network callbacks stop while paused, and onResume adds the listener again.
        connectivityObserver.removeListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.addListener(this)
        if (!firstResume) {
            scope.launch {
                load()
            }
        }
        firstResume = false
    }
}
