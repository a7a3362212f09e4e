/*
 * Sends requests aimed at localhost to the host that HostProvider currently gives, taking its
 * scheme and host but keeping the original path and query; every other request passes through
 * unchanged.
 */
package app.ads2

import app.host.HostProvider
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HostOverrideInterceptor(private val hostProvider: HostProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.url.host != "localhost") {
            return chain.proceed(request)
        }
        // The provider is read on every request, so a changed host applies to the next call;
        // toHttpUrl throws IllegalArgumentException if the string is not a valid http or https
        // URL.
        val hostUrl = hostProvider.host().toHttpUrl()
        val builder = request.url.newBuilder()
        builder.scheme(hostUrl.scheme)
        builder.host(hostUrl.host)
        val url = builder.build()
        val newRequest = request.newBuilder()
        newRequest.url(url)
        return chain.proceed(newRequest.build())
    }

    companion object
}
