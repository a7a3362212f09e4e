package billing.provider

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import billingimpl.BillingCoreImpl
import com.ixtenix.felis.billing.api.Billing
import kotlinx.coroutines.cancel

/**
 * Holds the process-wide billing core; FelisBillingInitializer loads it at app start.
 */
object BillingProvider {
    var manager: BillingCoreImpl? = null
        private set

    val billing: BillingCoreImpl
        get() = manager ?: error("billing is not initialized")

    val isAvailable: Boolean
        get() = manager?.isAvailable() == true

    /**
     * One core for the application: a later call for the same application keeps it.
     */
    fun initialize(context: Context) {
        if (manager?.appContext !== context.applicationContext) {
            manager?.scope?.cancel()
            manager = BillingCoreImpl().apply { load(context) }
        }
    }

    fun addListener(listener: Billing.PurchaseUpdateListener) {
        billing.addPurchaseUpdateListener(listener)
    }

    /**
     * Buys a product of the last loaded store data; an id that was not loaded starts nothing.
     */
    fun launchPurchase(activity: Activity, productId: String): Boolean =
        manager?.purchaseProduct(activity as FragmentActivity, productId, null) == true
}
