package app.billing.store

import api.Product
import api.PurchaseFailure
import androidx.fragment.app.FragmentActivity
import billing.ProductDetailsFetchTask
import billing.ProductLocalSource
import billing.PurchaseRepositoryImpl
import billingimpl.BillingCoreImpl
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import kotlinx.coroutines.CancellationException
import logging.LoggerFactory2
import mapping.toProductInfo
import mapping.toPurchase
import products.InAppProductFactory
import purchases.PurchaseUpdate
import utils.setAllSynchronized

// The flows that BillingCore launches, over the store calls of its subclass.

/** Connects to the store and opens its purchase screen; a failure fails the purchase. */
internal suspend fun startPurchase(core: BillingCore, product: Product, payload: String?, activity: FragmentActivity) {
    runCatching {
        (core.serviceConnection as BillingConnector).runWithConnection {
            (core as BillingCoreImpl).launchPurchaseFlow(product, payload, activity)
        }
    }.onFailure { e ->
        core.intentHandled = false
        core.onPurchaseFailed(PurchaseFailure.Error(e))
    }
}

/** Ends the purchase in flight, if any, and tells the listeners why it failed. */
internal suspend fun failureFlow(core: BillingCore, reason: PurchaseFailure) {
    val productId = synchronized(core.purchaseNotifier.lock) { core.purchaseNotifier.pendingProductId } ?: return
    val product = (core.productRepository as ProductLocalSource).findProduct(productId) ?: InAppProductFactory.create(productId)
    (core as BillingCoreImpl).endPurchase(productId)
    core.purchaseNotifier.notifyPurchase(PurchaseUpdate.Failed(product, reason))
}

/**
 * Loads the user's purchases and the products' details from the store, then the paid state, the
 * verification of what was bought, and the listeners. A failed load is done again on resume.
 */
internal suspend fun loadProductsFlow(core: BillingCore, products: List<Product>) {
    val source = core.productRepository as ProductLocalSource
    // Kept before the load, so a failed load is done again on resume with these products.
    source.products.setAllSynchronized(products)
    runCatching {
        (core.purchaseRepository as PurchaseRepositoryImpl).refreshPurchases(products) to ProductDetailsFetchTask(source, products)()
    }.onSuccess { (owned, details) ->
        (core.paidUser as ConsentControllerImpl).onPurchased(owned.count { it.purchased }, all = true)
        details.forEach { d -> d.purchase?.let { verifyBought(core, d, it) } }
        core.purchaseNotifier.notifyProducts(details.map { toProductInfo(it, null) })
    }.onFailure { e ->
        if (e is CancellationException) throw e
        core.productsDirty = true
        LoggerFactory2.getLogger().warn("Loading products failed", e)
    }
}

/** Consumes a consumable, acknowledges any other product, that the user owns. */
internal suspend fun consumeFlow(core: BillingCore, product: Product) {
    runCatching {
        val owned = (core.purchaseRepository as PurchaseRepositoryImpl).refreshPurchases(listOf(product))
        val purchase = owned.firstOrNull { it.productId == product.id && it.purchased }
            ?: throw IllegalStateException("no purchase of ${product.id} to confirm")
        core.purchaseProcessor.confirm(product, purchase)
    }.onFailure { e -> LoggerFactory2.getLogger().warn("Confirming ${product.id} failed", e) }
}

/** Asks the store for the user's purchases again and replays each bought one to the listeners. */
internal suspend fun restoreFlow(core: BillingCore, activity: FragmentActivity, payload: String?) {
    val source = core.productRepository as ProductLocalSource
    runCatching {
        (core.purchaseRepository as PurchaseRepositoryImpl).refreshPurchases(synchronized(source.products) { ArrayList(source.products) })
    }.onSuccess { owned ->
        val bought = owned.filter { it.purchased }
        (core.paidUser as ConsentControllerImpl).onPurchased(bought.size, all = true)
        for (purchase in bought) {
            val details = source.findProductDetails(purchase.productId) ?: continue
            core.purchaseNotifier.notifyPurchase(PurchaseUpdate.Complete(toProductInfo(details, purchase)))
        }
        RestoreCompletedCoroutine((core as BillingCoreImpl).billingPreferences).run()
    }.onFailure { e -> LoggerFactory2.getLogger().warn("Restoring purchases failed", e) }
}

/**
 * Sends a bought purchase to the backend once a run; the answer reaches the listeners as a Verified
 * update (only a valid one carries the price to track).
 */
internal fun verifyBought(core: BillingCore, details: InAppProductDetails, purchase: InAppPurchase) {
    val payload = (core as BillingCoreImpl).billingPreferences.getPayload(purchase.productId) ?: ""
    val product = (core.productRepository as ProductLocalSource).findProduct(purchase.productId)
        ?: InAppProductFactory.create(purchase.productId)
    core.purchaseProcessor.verify(details, purchase, payload) { answer ->
        core.purchaseNotifier.notifyPurchase(
            PurchaseUpdate.Verified(product, toPurchase(purchase, answer as com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData))
        )
    }
}
