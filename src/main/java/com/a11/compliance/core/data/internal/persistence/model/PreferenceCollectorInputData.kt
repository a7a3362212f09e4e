/*
 * Optional collector id and payload, keyed "t" and "p" in JSON, both defaulting to null.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorInputData(
    @Json(name = "t")
    val preferenceCollectorId: String? = null,

    @Json(name = "p")
    val payload: PreferenceCollectorInputPayload? = null
)
