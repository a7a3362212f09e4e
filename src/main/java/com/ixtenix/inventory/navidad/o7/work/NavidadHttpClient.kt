package com.ixtenix.inventory.navidad.o7.work

import core.HttpMethod
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Requests to the mediation's backend at [baseUrl]; the app id goes with each request. */
class NavidadHttpClient(private val baseUrl: String) {

    /** The answer's body; throws IOException when the backend answers other than 200. */
    fun returnStream(method: HttpMethod, path: String, headers: Map<String, String> = emptyMap(), appId: String): InputStream {
        val connection = URL("$baseUrl$path?appId=${URLEncoder.encode(appId, "UTF-8")}").openConnection() as HttpURLConnection
        connection.requestMethod = method.name
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            throw IOException("HTTP ${connection.responseCode} for $path")
        }
        return connection.inputStream
    }
}
