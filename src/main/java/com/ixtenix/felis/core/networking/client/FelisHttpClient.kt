/*
 * Declares suspending HTTP execution, either ignoring the response or decoding it into an
 * HttpResult of a given class, with an optional callback that adjusts RequestConfig.
 */
package com.ixtenix.felis.core.networking.client

import http.HttpResult
import http.RequestConfig

interface FelisHttpClient {

    @Throws(CacheNotFoundException::class)
    suspend fun execute(request: HttpRequest, configure: ((RequestConfig) -> Unit)? = null)

    @Throws(CacheNotFoundException::class)
    suspend fun <T> execute(request: HttpRequest, type: Class<T>, configure: ((RequestConfig) -> Unit)? = null): HttpResult<T>

    /**
     * Both execute variants declare this exception; it carries either a fixed message or a wrapped
     * cause.
     */
    class CacheNotFoundException : Exception {
        constructor() : super("cache does not exist")

        constructor(exception: Exception) : super(exception)
    }
}
