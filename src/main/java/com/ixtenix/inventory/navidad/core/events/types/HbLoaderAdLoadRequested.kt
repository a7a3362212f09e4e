package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

/**
 * Both fields are non-null, so the adapter below rejects a missing or null value.
 */
class HbLoaderAdLoadRequested {
    /**
     * @param adSelectorId [String]
     * @param requestId [Long]
     */
    @JsonClass(generateAdapter = true)
    data class JsonData(val adSelectorId: String, val requestId: Long)
}
