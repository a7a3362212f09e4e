package com.ixtenix.inventory.api.o7

import networking.NetworkException as NetworkingException
import networking.NetworkRequest as Request

import java.io.InputStream

/**
 * Fetches a resource and returns its content as a stream.
 */

public interface NetworkingService {
    @Throws(NetworkingException::class, Exception::class)
    suspend fun fetch(
        request: Request,
        path: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap(),
        params: Map<String, String> = emptyMap(),
        tag: String? = null,
    ): InputStream
}
