package purchases

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.StoreProduct

/**
 * A step of a purchase, as the store reports it to the billing listeners.
 */
sealed class PurchaseUpdate {
    class Pending(val product: InAppProduct) : PurchaseUpdate()
    class Failed(val product: InAppProduct, val reason: PurchaseFailReason) : PurchaseUpdate()
    class Complete(val storeProduct: StoreProduct) : PurchaseUpdate()
    class Verified(val product: InAppProduct, val purchase: Purchase) : PurchaseUpdate()
}
