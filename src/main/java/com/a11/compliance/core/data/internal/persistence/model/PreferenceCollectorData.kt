/*
 * Holds one preference collector record for Moshi, where every property is nullable, defaults to
 * null and is stored under a short JSON key such as "t" or "rT".
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorData(
    @Json(name = "t")
    val preferenceCollectorId: String? = null,
    @Json(name = "p")
    val payload: PreferenceCollectorPayload? = null,
    @Json(name = "rT")
    val returnType: ReturnType? = null,
    @Json(name = "failReason")
    val failReason: String? = null
)
