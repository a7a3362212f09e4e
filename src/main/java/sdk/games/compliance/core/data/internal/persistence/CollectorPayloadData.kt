package sdk.games.compliance.core.data.internal.persistence

import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference

/** What a collector page gets besides its collectors (see PersistenceDataController.buildPayload). */
internal data class CollectorPayloadData(
    val regulations: Regulations?,
    val subjectId: String,
    val subjectPreferences: Map<String, SubjectPreference>?,
    val complianceChecks: List<ComplianceCheck>?,
    val nonIabVendors: List<NonIabVendor>?,
    val extras: Map<String, Any?>?,
    val globalVendorList: GlobalVendorList?,
    val configVersion: String?,
)
