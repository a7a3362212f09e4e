package com.ixtenix.felis.core.networking.cache

import java.io.IOException

import lp.c_2

/**
 * Entries are keyed by url; put defaults to overwrite false and no metadata.
 */
interface StorageCache {
    /**
     * fetch, put and readTo can all throw IOException or SecurityException, so callers must handle
     * both.
     */
    @Throws(IOException::class, SecurityException::class)
    fun fetch(request: CacheRequest): Any?

    /**
     * Saves a new cache entry
     * @param url cache key
     * @param value cached data
     */
    @Throws(IOException::class, SecurityException::class)
    suspend fun put(url: String, value: String, overwrite: Boolean = false, metadata: Map<String, String>? = null)

    /**
     * Reads cache value
     * to sink
     */
    @Throws(IOException::class, SecurityException::class)
    fun readTo(url: String, sink: c_2): Any?


    /**
     * Cache entry
     */
    interface CacheEntry {
        val metadata: Map<String, String>

        @Throws(IOException::class, SecurityException::class)
        fun writeTo(sink: c_2): Any?
        fun contentLength(): Long
    }
}
