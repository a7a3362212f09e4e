package callback

import android.app.Activity
import com.ixtenix.felis.billing.core.BillingDeeplinkActivity
import com.ixtenix.felis.billing.api.Billing
import purchases.PurchaseUpdate

/**
 * The purchase listener of a screen that waits for one purchase (kind 1: BillingDeeplinkActivity):
 * a completed purchase of its product sets RESULT_OK, and any end of it closes the screen.
 */
class ResultHandler(private val owner: Any, private val kind: Int) : Billing.PurchaseUpdateListener {
    override fun onPurchaseUpdated(update: PurchaseUpdate) {
        when (kind) {
            1 -> {
                val activity = owner as BillingDeeplinkActivity
                val productId = when (update) {
                    is PurchaseUpdate.Complete -> update.storeProduct.id
                    is PurchaseUpdate.Failed -> update.product.id
                    else -> return
                }
                if (productId != activity.pendingProductId) return
                if (update is PurchaseUpdate.Complete) activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
