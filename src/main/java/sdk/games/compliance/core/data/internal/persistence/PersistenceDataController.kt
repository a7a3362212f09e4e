/*
 * Declares the module data operations used by the collector, settings and preferences code. They
 * cover reading and saving the config, the vendor lists and collector results, building the
 * payload for collector pages, and JSON serialization. PersistenceController implements it.
 */
package sdk.games.compliance.core.data.internal.persistence

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultPayload
import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import java.lang.reflect.Type

/** The module data: config, TCF global vendor list, non-IAB vendors. */
internal interface PersistenceDataController {
    fun getComplianceModuleConfig(): ComplianceModuleConfig
    fun saveComplianceModuleConfig(config: ComplianceModuleConfig)
    fun getNonIabVendors(): MutableList<NonIabVendor>
    fun saveNonIabVendors(vendors: List<NonIabVendor>)
    fun getConfigVersion(): String?
    fun getGlobalVendorList(): GlobalVendorList
    fun saveGlobalVendorList(globalVendorList: GlobalVendorList)
    fun savePreferenceCollectorResult(payload: PreferenceCollectorResultPayload)
    fun buildPayload(): CollectorPayloadData
    fun <T> serialize(type: Type, value: T): String
}
