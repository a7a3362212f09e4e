/*
 * Queries the billing client for the user's owned one-time products and then for subscriptions.
 * Each callback is bridged into a suspending call through ResultMapper, which resumes with the
 * purchases or throws a StoreException. Analytics gets each query's duration and outcome, and then
 * the purchases are mapped to InAppPurchase.
 */
package loaders

import analytics.AnalyticsHandler
import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import dagger.Lazy
import events2.AppEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import mapper.ResultMapper

/** Asks the store for every purchase the user owns, one-time products and subscriptions. */
class PurchaseLoader(
    private val client: Lazy<BillingClient>,
    private val analytics: AnalyticsHandler,
    private val dispatcher: CoroutineDispatcher,
) {
    private val mapper = ResultMapper()

    /**
     * The types run in list order. A failed INAPP query throws out of flatMap, so SUBS is then
     * never queried and no partial list is returned.
     */
    suspend fun load(): List<InAppPurchase> =
        listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).flatMap { type ->
            val start = SystemClock.elapsedRealtime()
            // runCatching holds the failure only until the analytics event records it and its
            // message; getOrThrow then rethrows it to the caller.
            runCatching {
                suspendCancellableCoroutine<List<Purchase>> { continuation ->
                    client.get().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                        mapper.resume(continuation, result, purchases)
                    }
                }
            }.also { analytics.track(AppEvent(SystemClock.elapsedRealtime() - start, 27, it.isSuccess, type, it.exceptionOrNull()?.message)) }
                .getOrThrow()
        }.map(::toInAppPurchase)

    companion object {
        // The product id comes from the purchase's first product. purchased is true only in the
        // PURCHASED state, so a pending purchase maps to false.
        fun toInAppPurchase(purchase: Purchase) = InAppPurchase(
            productId = purchase.products.first(),
            purchaseToken = purchase.purchaseToken,
            orderId = purchase.orderId,
            signature = purchase.signature,
            purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED,
            isAcknowledged = purchase.isAcknowledged,
            isAutoRenewing = purchase.isAutoRenewing,
        )
    }
}
