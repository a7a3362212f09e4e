/*
 * Holds one NonIab vendor's id, name, consent flag (false unless given) and optional timestamp
 * under JSON keys of the same names.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import moshi.Json
import moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class NonIabVendor(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "consent") val consent: Boolean = false,
    @Json(name = "timestamp") val timestamp: Long?
)
