/*
 * Holds one parsed vendor list whose fields all carry defaults, so JSON that lacks any key still
 * yields an instance.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

/**
 * Moshi code generation produces the adapter that applies these defaults for absent keys.
 */
@JsonClass(generateAdapter = true)
data class GlobalVendorList(
  val gvlSpecificationVersion: Int = -1,
  val vendorListVersion: Int? = null,
  val tcfPolicyVersion: Int = -1,
  val lastUpdated: String = "undefined",
  val purposes: Map<String, Purpose> = emptyMap(),
  val specialPurposes: Map<String, Purpose> = emptyMap(),
  val features: Map<String, Feature> = emptyMap(),
  val specialFeatures: Map<String, Feature> = emptyMap(),
  val stacks: Map<String, Stack> = emptyMap(),
  val dataCategories: Map<String, DataCategory> = emptyMap(),
  val vendors: Map<String, Vendor> = emptyMap()
)
