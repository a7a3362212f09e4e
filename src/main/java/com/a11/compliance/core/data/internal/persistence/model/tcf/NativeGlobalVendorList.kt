/*
 * Holds a vendor list's two optional version numbers and a map from string keys to vendor purpose
 * lists.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativeGlobalVendorList(
    val vendorListVersion: Int? = null,
    val tcfPolicyVersion: Int? = null,
    val vendors: Map<String, NativeVendorPurposes> = emptyMap(),
)
