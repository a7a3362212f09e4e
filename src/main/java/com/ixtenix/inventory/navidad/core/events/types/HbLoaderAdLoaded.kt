package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

/**
 * All three fields are non-null, and hb must be a map of string to string.
 */
class HbLoaderAdLoaded {
    /**
     * @param adSelectorId [String]
     * @param requestId [Long]
     * @param hb [Map]
     */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long,
        val hb: Map<String, String>,
    )
}
