/*
 * Describes one purpose read from JSON: a required id and name, an optional description, and
 * illustrations that default to an empty list.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Purpose(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "illustrations")
    val illustrations: List<String> = listOf(),
)
