/*
 * A vendor record with id and name, consent defaulting to false, and an optional timestamp.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonIabVendor(
    val id: String,
    val name: String,
    val consent: Boolean = false,
    val timestamp: Long?,
)
