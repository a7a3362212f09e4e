/*
 * Groups the state carried as PreferenceCollectorInputData's payload: regulation, collectors,
 * preferences, checks, nonIabVendors, local storage, a global vendor list and the selected
 * collector id. Its generated adapter uses the property names as JSON keys.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.api.data.Regulations
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonClass
import vendorlist.ProtectionLevel

/**
 * Every property has a default, so any key may be absent. Only complianceModuleVersion defaults to
 * a non-null string.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorInputPayload(
    val activeRegulation: Regulations? = null,
    val complianceModuleVersion: String = "6.3.6",
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    val subjectPreferences: Map<String, SubjectPreference>? = null,
    val complianceChecks: List<ComplianceCheck>? = null,
    val nonIabVendors: List<NonIabVendor>? = null,
    val localStorage: Map<String, Any>? = null,
    val globalVendorList: ProtectionLevel? = null,
    val selectedPreferenceCollectorId: String? = null
)
