/*
 * Opens the billing service connection and runs suspend blocks once it is up. runWithConnection
 * switches to the scope's context and hands the block to ConnectAndRun, which calls connect before
 * running the block. connect stores its attempt in pendingConnection, so callers arriving during
 * an attempt wait on it instead of starting another. It records the attempt's elapsed time as an
 * analytics event.
 */
package app.billing.store

import analytics.AnalyticsHandler
import android.os.SystemClock
import callback.ConnectionCallback
import connection.ConnectionProviderHolder
import events2.AppEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class BillingConnector(
        private val scope: CoroutineScope,
        private val analytics: AnalyticsHandler
) : ServiceConnection {
    lateinit var connectionProvider: ConnectionProviderHolder
    internal var pendingConnection: CompletableDeferred<Unit>? = null
    private val connectionListener = ConnectionCallback(this)
    internal var connected = false

    internal suspend fun connect() {
        if (connected) {
            return
        }

        // A connection attempt is already running; wait for it instead of starting another
        pendingConnection?.also { pendingConnection ->
            pendingConnection.await()
            return
        }

        val pendingConnectionInternal = CompletableDeferred<Unit>()

        // The deferred is stored before the provider is asked to connect, so a second caller
        // arriving meanwhile takes the await path above.
        pendingConnection = pendingConnectionInternal

        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        val startTime = SystemClock.elapsedRealtime()

        connectionProvider.value.connect(connectionListener)

        try {
            pendingConnectionInternal.await()

            val end = AppEvent(28, SystemClock.elapsedRealtime() - startTime, null, true)
            analytics.track(end)
        } catch (exception: ConnectionException) {
            val end = AppEvent(28, SystemClock.elapsedRealtime() - startTime, exception.message, false)
            analytics.track(end)
            throw exception
        }
    }

    suspend fun runWithConnection(block: suspend () -> Any?): Any? {
        // Connect and the block both run in the scope's context, taking its dispatcher and job.
        return withContext(scope.coroutineContext) {
            ConnectAndRun(this@BillingConnector, block).run()
        }
    }

}
