/*
 * Declares the result payload that is serialized under short JSON keys. Its eight properties use
 * the same keys as the input payload adapter, except that it has no "gvl".
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonClass

/**
 * complianceModuleVersion is the only non-null property. It falls back to the fixed string
 * declared here when "cMV" is missing, and every other property defaults to null.
 */
@JsonClass(generateAdapter = true)
public data class PreferenceCollectorResultPayload(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,
    @Json(name = "cMV")
    val complianceModuleVersion: String = "6.3.6",
    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @Json(name = "sP")
    val subjectPreferences: Map<String, SubjectPreference>? = null,
    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null,
    @Json(name = "nonIAB")
    val nonIabVendors: List<NonIabVendor>? = null,
    @Json(name = "lS")
    val localStorage: Map<String, Any> ? = null,
    @Json(name = "sPCID")
    val selectedPreferenceCollectorId: String ? = null
)
