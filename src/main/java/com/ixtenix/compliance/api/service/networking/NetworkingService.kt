package com.ixtenix.compliance.api.service.networking

import networking.NetworkException
import networking.NetworkRequest
import java.io.InputStream

interface NetworkingService {
    /**
     * Initiates a network request and eventually returns an InputStream. Note, this is NOT a blocking call.
     *
     * @param request used to create and initiate the connection
     * @param endpoint used to access certain resources on a server
     * @param host servers host
     * @param headers Map of header fields and its values
     * @param params Map of query parameters and its values
     * @param body body data
     *
     * @return input stream if the connection was successful
     */
    @Throws(
        NetworkException::class,
        Exception::class
    )
    /**
     * Failure is reported by throwing, not by a null result, because the return type is non-null.
     * Callers must handle NetworkException and other exceptions.
     */
    suspend fun fetch(
        request: NetworkRequest,
        endpoint: String,
        host: String? = null,
        headers: Map<String, String> = mapOf(),
        params: Map<String, String> = mapOf(),
        body: String? = null
    ): InputStream
}
