/*
 * Two integer purpose lists for one vendor, each empty unless supplied.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativeVendorPurposes(
    val purposes: List<Int> = emptyList(),
    val legitimateInterestPurposes: List<Int> = emptyList(),
)
