package com.ixtenix.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.api.data.Regulations
import com.squareup.moshi.Json

/** The stored module config: regulation, collectors, the subject's answers and the checks. */
internal data class ComplianceModuleConfig(
    @Json(name = "aR") var regulation: Regulations? = null,
    @Json(name = "cMV") var complianceModuleVersion: String = "2.3.1",
    @Json(name = "sPC") var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @Json(name = "sP") var subjectPreferences: MutableMap<String, SubjectPreference>? = null,
    @Json(name = "cC") var complianceChecks: List<ComplianceCheck>? = null,
    @Json(name = "cV") var configVersion: String? = null,
)
