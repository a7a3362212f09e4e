package app.events

import connectivity.ConnectivityObserver
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Runs a request again after a failure, as the realtime ad events need it. */
object RetryPolicy {
    /**
     * Runs [action] up to [maxAttempts] times, [delayMillis] apart, and throws the last failure.
     * A failure is not tried again while the device is offline, nor when the host answered with an
     * HTTP error and is not one of [allowedUrls].
     */
    suspend fun <T> retry(
        allowedUrls: Set<String>,
        delayMillis: Long,
        connectivityObserver: ConnectivityObserver,
        maxAttempts: Int,
        action: suspend () -> T,
    ): T {
        var attempt = 1
        while (true) {
            try {
                return action()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                val answered = e is NetworkingService.HttpException && e.url !in allowedUrls
                if (attempt >= maxAttempts || answered || connectivityObserver.getConnectionType() == null) throw e
            }
            attempt++
            delay(delayMillis)
        }
    }
}
