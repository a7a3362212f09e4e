/*
 * Builds one OkHttpClient at construction from a HttpClientBuilder's redirect flags, millisecond
 * timeouts and optional dispatcher; later changes to the builder do not reach it.
 */
package http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's HTTP client, made from a [HttpClientBuilder]; OkHttp makes the calls. */
class HttpClient(builder: HttpClientBuilder) {
    /**
     * With no dispatcher set, OkHttp keeps its own default dispatcher.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(builder.followRedirects)
        .followSslRedirects(builder.followSslRedirects)
        .connectTimeout(builder.connectTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(builder.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        .writeTimeout(builder.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        .apply { builder.dispatcher?.let { dispatcher(it) } }
        .build()
}
