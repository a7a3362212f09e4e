/*
 * Settles the connector's waiting connection from the store client's answer. An OK setup marks it
 * connected and completes the wait. Any other response code, or a lost service, marks it not
 * connected and fails the wait with a ConnectionException.
 */
package callback

import app.billing.store.BillingConnector
import app.billing.store.ConnectionException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Ends the connector's connection attempt with the store's answer; a failed attempt or a lost
 * connection lets the next call connect again.
 */
class ConnectionCallback(private val connector: BillingConnector) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            connector.connected = true
            // Takes the pending value and clears the field first, so a later answer finds null and
            // nothing completes twice.
            connector.pendingConnection.also { connector.pendingConnection = null }?.complete(Unit)
        } else {
            fail(ConnectionException("store answered ${result.responseCode}: ${result.debugMessage}"))
        }
    }

    override fun onBillingServiceDisconnected() = fail(ConnectionException("billing service disconnected"))

    private fun fail(e: ConnectionException) {
        connector.connected = false
        connector.pendingConnection.also { connector.pendingConnection = null }?.completeExceptionally(e)
    }
}
