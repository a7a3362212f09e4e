/*
 * Holds mutable settings that HttpClient reads when it is built; each timeout defaults to 10,000
 * ms.
 */
package http

import java.util.concurrent.TimeUnit

/** The settings of an [HttpClient]; timeouts are kept in milliseconds. */
class HttpClientBuilder {
    var followRedirects = true
    var followSslRedirects = true
    var connectTimeoutMillis = 10_000
    var readTimeoutMillis = 10_000
    var writeTimeoutMillis = 10_000
    var dispatcher: RequestDispatcher? = null

    /**
     * For example, 2 seconds is stored as 2000; a negative, too large or nonzero sub-millisecond
     * value throws instead.
     */
    fun connectTimeout(timeout: Long, unit: TimeUnit) {
        connectTimeoutMillis = httputils.BackoffPolicy.toMillis(timeout, unit)
    }

    fun writeTimeout(timeout: Long, unit: TimeUnit) {
        writeTimeoutMillis = httputils.BackoffPolicy.toMillis(timeout, unit)
    }
}
