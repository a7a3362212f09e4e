/*
 * Holds only the JsonData payload. errorMessage must be passed but may be null, while errorCode
 * and errorDomain default to null.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

class HbLoaderAdLoadFailed {
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long,
        val errorMessage: String?,
        val errorCode: String? = null,
        val errorDomain: String? = null,
    )
}
