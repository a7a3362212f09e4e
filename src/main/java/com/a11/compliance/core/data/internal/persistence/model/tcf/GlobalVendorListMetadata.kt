/*
 * Pairs a vendor list version with a policy version, both optional and null by default.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GlobalVendorListMetadata(
    val vendorListVersion: Int? = null,
    val tcfPolicyVersion: Int? = null,
)
