/*
 * Carries out the compliance SDK's HTTP requests on the IO dispatcher. Each request is sent to the
 * host it names, or to baseUrl when it names none. The whole response body is buffered before the
 * connection closes. Failures surface only as NetworkException: an error status, an IOException,
 * or no base URL.
 */
package lib.felis.core.compliance

import com.ixtenix.compliance.api.service.networking.NetworkingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import networking.NetworkException
import networking.NetworkRequest
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The compliance SDK's requests over HTTP to [baseUrl] (the compliance server; none when empty). */
class ComplianceNetworkingService(private val baseUrl: String) : NetworkingService {
    override suspend fun fetch(
        request: NetworkRequest, endpoint: String, host: String?, headers: Map<String, String>,
        params: Map<String, String>, body: String?,
    ): InputStream = withContext(Dispatchers.IO) {
        // A host set on the request wins over the configured base.
        val base = host ?: baseUrl
        if (base.isEmpty()) throw NetworkException("No compliance server set")
        // Only the values are URL-encoded as UTF-8, not the keys; for example, a value "b c"
        // becomes "b+c".
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        // Trailing slashes on the base are trimmed and one slash is added, so a base ending in "/"
        // never yields a doubled slash.
        val connection = URL(base.trimEnd('/') + "/" + endpoint + if (query.isEmpty()) "" else "?$query")
            .openConnection() as HttpURLConnection
        try {
            // The request's enum name is used as the HTTP method.
            connection.requestMethod = request.name
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            // A body turns on output and is written as bytes in the platform's default charset.
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Any status outside 200 to 299 fails with that code, and the body is not read.
            if (connection.responseCode !in 200..299) {
                throw NetworkException("HTTP ${connection.responseCode}", connection.responseCode)
            }
            // The body is read fully into memory because the finally block disconnects; the
            // returned stream is then a byte-array stream that stays readable.
            connection.inputStream.use { it.readBytes() }.inputStream()
        } catch (e: java.io.IOException) {
            // A connection or read failure keeps the original IOException as the cause.
            throw NetworkException(e.message ?: "request failed", cause = e)
        } finally {
            connection.disconnect()
        }
    }
}
