package com.a11.compliance.core.data.internal.persistence.model.tcf

import rz.r_2

/**
 * TCF data category entry.
 */
@r_2(generateAdapter = true)
data class DataCategory(
    val id: Int,
    val name: String,
    val description: String? = null
)
