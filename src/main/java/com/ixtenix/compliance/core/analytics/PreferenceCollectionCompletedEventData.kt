/*
 * Moshi serializes this data class through the generated adapter beside it, mapping each property
 * to a short JSON key such as "aR" or "sPC". Every property has a default, so an empty JSON object
 * decodes to all nulls except complianceModuleVersion, which becomes "2.7.0".
 */
package com.ixtenix.compliance.core.analytics

import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PreferenceCollectionCompletedEventData(

    @Json(name = "firebaseId")
    val firebaseId: String? = null,

    @Json(name = "aR")
    val activeRegulation: Regulations? = null,

    @Json(name = "cMV")
    val complianceModuleVersion: String = "2.7.0",

    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,

    @Json(name = "sP")
    val subjectPreferences: Map<String, SubjectPreference>? = null,

    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null,

) {
    companion object
}
