/*
 * Describes one stack read from JSON: a required id, the integer lists purposes and
 * specialFeatures that default to empty, and an optional name and description.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Stack(
    @Json(name = "id")
    val id: Int,
    @Json(name = "purposes")
    val purposes: List<Int> = listOf(),
    @Json(name = "specialFeatures")
    val specialFeatures: List<Int> = listOf(),
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null,
)
