package billing

import app.billing.store.BillingConnector
import app.billing.store.ServiceConnection

/** Runs [block] once the store is connected, and gives its result. */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> ServiceConnection.runWithConnection(block: suspend () -> T): T =
    (this as BillingConnector).runWithConnection(block) as T
