/*
 * Declares how request parameters are produced: general and signature parameters are built by
 * suspending calls for a requester, and a requester plus signature become an insertion-ordered map
 * of query parameters.
 */
package com.ixtenix.felis.core.networking

import java.io.Serializable

import params.Requester

interface CommonQueryParamsProvider {

    suspend fun generateParams(requester: Requester?): Serializable?

    suspend fun generateSignatureParams(
        requester: Requester,
        timestamp: Long = System.currentTimeMillis()
    ): Serializable?

    fun buildQueryParams(requester: Requester?, signature: String): LinkedHashMap<String, String>
}
