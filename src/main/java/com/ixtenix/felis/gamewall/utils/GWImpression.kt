/*
 * Holds one impression record whose short JSON keys map to its fields; signature and payload may
 * be null, while the other three are required.
 */
package com.ixtenix.felis.gamewall.utils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GWImpression(
    @Json(name = "s") val signature: String?,
    @Json(name = "cP") val payload: String?,
    @Json(name = "id") val itemId: String,
    @Json(name = "lx") val rowId: Int,
    @Json(name = "ly") val columnId: Int
)
