package com.ixtenix.inventory.api.o7

import networking.NetworkException
import networking.NetworkRequest

import java.io.InputStream

/**
 * Fetches a resource and returns its content as a stream.
 */

public interface NetworkingService {
    @Throws(NetworkException::class, Exception::class)
    suspend fun fetch(
        request: NetworkRequest,
        path: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap(),
        params: Map<String, String> = emptyMap(),
        tag: String? = null,
    ): InputStream
}
