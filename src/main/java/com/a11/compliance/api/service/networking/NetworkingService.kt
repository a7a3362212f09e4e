/*
 * Declares a suspending HTTP fetch that returns a nullable InputStream; only method and url are
 * required, the rest default to empty or null.
 */
package com.a11.compliance.api.service.networking

import http.HttpException
import http.HttpMethod
import java.io.InputStream

interface NetworkingService {
    @Throws(HttpException::class, Exception::class)
    suspend fun fetch(
        method: HttpMethod,
        url: String,
        cacheKey: String? = null,
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
        body: String? = null
    ): InputStream?
}
