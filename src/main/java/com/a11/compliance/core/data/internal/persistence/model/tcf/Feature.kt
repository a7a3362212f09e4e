package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

/**
 * TCF feature entry.
 */
@JsonClass(generateAdapter = true)
data class Feature(
    val id: Int,
    val name: String,
    val description: String? = null,
    val illustrations: List<String> = emptyList()
)
