/*
 * Waits for connector.connect, then runs the block; a connect failure skips the block.
 */
package app.billing.store

internal class ConnectAndRun(
    private val connector: BillingConnector,
    private val block: suspend () -> Any?,
) {
    suspend fun run(): Any? {
        connector.connect()

        return block()
    }
}
