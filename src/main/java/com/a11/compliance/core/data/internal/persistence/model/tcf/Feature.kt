package com.a11.compliance.core.data.internal.persistence.model.tcf

import rz.r_2

/**
 * TCF feature entry.
 */
@r_2(generateAdapter = true)
data class Feature(
    val id: Int,
    val name: String,
    val description: String? = null,
    val illustrations: List<String> = emptyList()
)
