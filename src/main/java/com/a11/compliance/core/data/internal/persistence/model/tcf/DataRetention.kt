package com.a11.compliance.core.data.internal.persistence.model.tcf

import rz.r_2

/**
 * TCF data retention entry.
 */
@r_2(generateAdapter = true)
data class DataRetention(
    val stdRetention: Int?,
    val purposes: Map<String, Int> = emptyMap(),
    val specialPurposes: Map<String, Int> = emptyMap()
)
