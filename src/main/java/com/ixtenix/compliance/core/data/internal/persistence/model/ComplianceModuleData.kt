/*
 * Holds the persisted compliance module state: a config, a global vendor list and an optional
 * nonIab vendor list. Each has a default, so any of its JSON keys may be absent.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ComplianceModuleData(
    @Json(name = "cMC") var config: ComplianceModuleConfig = ComplianceModuleConfig(),
    @Json(name = "gvl") var globalVendorList: GlobalVendorList = GlobalVendorList(),
    @Json(name = "nonIab") var nonIabVendorList: List<NonIabVendor>? = null,
)
