/*
 * For requests aimed at localhost, fetches the config on the calling OkHttp thread and adds every
 * entry to the URL as a query parameter; other requests pass through untouched.
 */
package app.ads2

import app.config.ConfigSource
import app.config.ConfigSourceImpl
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

// Adds the fetched config values as query parameters to requests aimed at localhost.
class LocalhostHeaderInterceptor(private val configSource: ConfigSource) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.url.host != "localhost") {
            return chain.proceed(request)
        }
        val builder = request.url.newBuilder()
        // runBlocking holds this network thread until fetch returns; the source must be a
        // ConfigSourceImpl, and each value is sent as its toString.
        for (entry in (runBlocking { (configSource as ConfigSourceImpl).fetch(null) } as Map<String, Any>).entries) {
            // addQueryParameter appends, so a name already in the URL ends up there twice.
            builder.addQueryParameter(entry.key, entry.value.toString())
        }
        val newRequest = request.newBuilder()
        newRequest.url(builder.build())
        return chain.proceed(newRequest.build())
    }
}
