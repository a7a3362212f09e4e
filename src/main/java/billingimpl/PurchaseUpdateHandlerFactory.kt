package billingimpl

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Provider

/** Builds the listener that the store client reports purchases to. */
class PurchaseUpdateHandlerFactory(private val dispatcher: Provider<Any>) : Provider<PurchaseUpdateHandler> {
    override fun get() = PurchaseUpdateHandler(dispatcher.get() as CoroutineDispatcher)
}

/** Hands the store's purchase answers to [billingCore], on [dispatcher] in [scope]. */
class PurchaseUpdateHandler(private val dispatcher: CoroutineDispatcher) : PurchasesUpdatedListener {
    lateinit var billingCore: BillingCoreImpl
    lateinit var scope: CoroutineScope

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        scope.launch(dispatcher) { billingCore.onPurchasesUpdated(result, purchases.orEmpty()) }
    }
}
