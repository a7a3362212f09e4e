package client

import android.content.Context
import billingimpl.PurchaseUpdateHandler
import com.android.billingclient.api.BillingClient
import javax.inject.Provider

/**
 * Builds the store client over the application [context], reporting purchases to the [handler];
 * the core's own client factory, when it has one, builds it instead.
 */
class StoreClientFactory(
    private val context: Provider<Any>,
    private val environment: Provider<Any>,
    private val handler: Provider<PurchaseUpdateHandler>,
) : Provider<BillingClient> {
    override fun get(): BillingClient {
        val listener = handler.get()
        val core = listener.billingCore
        return core.clientFactory?.invoke(context.get() as Context, listener)
            ?: BillingClient.newBuilder(context.get() as Context)
                .setListener(listener)
                .enablePendingPurchases(core.storeDefaults.get())
                .build()
    }
}
