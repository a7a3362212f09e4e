package client

import com.android.billingclient.api.PendingPurchasesParams
import javax.inject.Provider

/** The store client's defaults: one-time products may be bought pending (paid later). */
class StoreDefaultsFactory : Provider<PendingPurchasesParams> {
    override fun get(): PendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()

    companion object {
        val INSTANCE = StoreDefaultsFactory()
    }
}
