package app.billing.store

import api.PurchaseListener
import com.ixtenix.felis.billing.api.StoreProduct
import purchases.PurchaseUpdate
import results.ResultHandler

/**
 * Tells the billing's listeners what happened, and holds the one purchase in flight
 * ([pendingProductId], claimed and cleared under [lock]).
 */
class PurchaseNotifier {
    val lock = Any()
    var pendingProductId: String? = null
    val purchaseListeners = ArrayList<PurchaseListener>()
    val resultListeners = ArrayList<ResultHandler>()

    fun notifyPurchase(update: PurchaseUpdate) =
        synchronized(purchaseListeners) { ArrayList(purchaseListeners) }.forEach { it.onPurchaseUpdated(update) }

    fun notifyProducts(products: List<StoreProduct>) =
        synchronized(resultListeners) { ArrayList(resultListeners) }.forEach { it.onProductsLoaded(products) }
}
