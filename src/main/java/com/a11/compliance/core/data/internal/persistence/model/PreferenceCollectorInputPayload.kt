package com.a11.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.api.data.Regulations
import com.squareup.moshi.JsonClass
import vendorlist.ProtectionLevel

/**
 * Every field has a default, so an empty JSON object reads without error.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorInputPayload(
    val activeRegulation: Regulations? = null,
    val complianceModuleVersion: String = "6.3.6",
    val subjectPreferenceCollectors: List<Any?>? = null,
    val subjectPreferences: Map<Any?, Any?>? = null,
    val complianceChecks: List<Any?>? = null,
    val nonIabVendors: List<Any?>? = null,
    val localStorage: Map<Any?, Any?>? = null,
    val globalVendorList: ProtectionLevel? = null,
    val selectedPreferenceCollectorId: String? = null
)
