package configdata

import java.net.HttpURLConnection
import java.net.URL
import servicediscovery.ServiceDiscovery

/** Fetches the remote config from the service discovery's endpoint. */
class NetworkClient(private val serviceDiscovery: ServiceDiscovery) {
    /** The body of an HTTP 200 answer, or null when the backend gave none. Blocks. */
    fun fetchConfig(): String? = try {
        val connection = URL(serviceDiscovery.getEndpoint()).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.bufferedReader().readText() else null
        } finally {
            connection.disconnect()
        }
    } catch (e: java.io.IOException) {
        null
    }
}
