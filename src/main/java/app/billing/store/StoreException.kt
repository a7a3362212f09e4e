package app.billing.store

import com.android.billingclient.api.BillingResult

/** The store answered a call with an error. */
class StoreException(message: String) : Exception(message) {
    constructor(result: BillingResult) : this("store answered ${result.responseCode}: ${result.debugMessage}")
}
