package connection

import app.billing.store.BillingCore
import billingimpl.BillingCoreImpl
import com.android.billingclient.api.BillingClientStateListener

/** Gives the billing connector the connection of [core]'s store client. */
class ConnectionProviderHolder(private val core: BillingCore) {
    val value = Connection { listener -> (core as BillingCoreImpl).client.startConnection(listener) }

    fun interface Connection {
        fun connect(listener: BillingClientStateListener)
    }
}
