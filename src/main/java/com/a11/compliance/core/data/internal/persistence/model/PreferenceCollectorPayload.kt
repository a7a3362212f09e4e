/*
 * Defines the payload stored under key "p" of PreferenceCollectorData: active regulation, subject
 * preference collectors and preferences, compliance checks, vendor lists, a local storage map and
 * the selected collector id, each under a short JSON key. complianceModuleVersion is the only
 * non-nullable property and falls back to a fixed default string when cMV is absent.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonClass

/**
 * localStorage is typed as Map<String, Any?>, so its values are whatever plain JSON values Moshi
 * produces for Any rather than typed objects.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorPayload(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,
    @Json(name = "cMV")
    val complianceModuleVersion: String = "6.2.1",
    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @Json(name = "sP")
    val subjectPreferences: Map<String, SubjectPreference>? = null,
    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null,
    @Json(name = "nonIAB")
    val nonIabVendors: List<NonIabVendor>? = null,
    @Json(name = "lS")
    val localStorage: Map<String, Any?>? = null,
    @Json(name = "gvl")
    val globalVendorList: GlobalVendorList? = null,
    @Json(name = "sPCID")
    val selectedPreferenceCollectorId: String? = null
)
