/*
 * Moshi model with two required strings; sanGateId maps to JSON key sGId.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyVendor(
    @Json(name = "id") val id: String,
    @Json(name = "sGId") val sanGateId: String
)
