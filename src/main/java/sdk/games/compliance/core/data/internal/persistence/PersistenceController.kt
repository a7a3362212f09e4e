/*
 * Holds the module data (config, global vendor list and non-IAB vendors) in memory, loading it
 * from the source on first access. Every save changes the held data and then writes the whole
 * object back. Each method that touches the data is synchronized on this instance.
 */
package sdk.games.compliance.core.data.internal.persistence

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultPayload
import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import sdk.games.compliance.core.data.internal.persistence.storage.PersistenceSource
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import java.lang.reflect.Type

/** Module data read once from [PersistenceSource], kept in memory, written back on each change. */
internal class PersistenceController(
    private val source: PersistenceSource,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val jsonParser: JsonParser,
) : PersistenceDataController {
    /**
     * Loaded lazily, so nothing is read until the first call. A missing or unreadable file yields
     * the bundled default or an empty object.
     */
    private val data: ComplianceModuleData by lazy { source.load() }

    /**
     * Readers get config.copy(), not the held object, and the held config changes only through the
     * save methods here.
     */
    @Synchronized
    override fun getComplianceModuleConfig() = data.config.copy()

    @Synchronized
    override fun saveComplianceModuleConfig(config: ComplianceModuleConfig) {
        data.config = config
        source.save(data)
    }

    /**
     * Returns a new mutable list, empty when none is stored, so callers can change it without
     * touching the held list.
     */
    @Synchronized
    override fun getNonIabVendors() = data.nonIabVendorList.orEmpty().toMutableList()

    @Synchronized
    override fun saveNonIabVendors(vendors: List<NonIabVendor>) {
        data.nonIabVendorList = vendors
        source.save(data)
    }

    /**
     * Not synchronized itself, but it reads through the synchronized getter.
     */
    override fun getConfigVersion() = getComplianceModuleConfig().configVersion

    @Synchronized
    override fun getGlobalVendorList() = data.globalVendorList

    /** The list and its versions, which readers of the vendor list (CommonDataContentProvider) ask for without parsing it. */
    @Synchronized
    override fun saveGlobalVendorList(globalVendorList: GlobalVendorList) {
        data.globalVendorList = globalVendorList
        source.save(data)
        sharedPreferenceDataProvider.put(PreferenceKey.GLOBAL_VENDOR_LIST_VERSION.key, globalVendorList.vendorListVersion)
        sharedPreferenceDataProvider.put(PreferenceKey.TCF_POLICY_VERSION.key, globalVendorList.tcfPolicyVersion)
        sharedPreferenceDataProvider.put(PreferenceKey.GVL_SPECIFICATION_VERSION.key, globalVendorList.gvlSpecificationVersion)
    }

    /** A page's answer: regulation, collectors and answers replace the stored ones when given. */
    @Synchronized
    override fun savePreferenceCollectorResult(payload: PreferenceCollectorResultPayload) {
        // Changes the held config in place, then writes once at the end.
        val config = data.config
        payload.activeRegulation?.let { config.regulation = it }
        payload.subjectPreferenceCollectors?.let { config.subjectPreferenceCollectors = it }
        payload.complianceChecks?.let { config.complianceChecks = it }
        // Answers are merged by collector id: stored {a: v1, b: v1} plus page {b: v2, c: v1} gives
        // {a: v1, b: v2, c: v1}.
        payload.subjectPreferences?.let { answers ->
            config.subjectPreferences = (config.subjectPreferences ?: LinkedHashMap()).apply { putAll(answers) }
        }
        payload.nonIabVendors?.let { data.nonIabVendorList = it }
        source.save(data)
        // Local storage goes to the key-value store only after the file write.
        payload.localStorage?.let { sharedPreferenceDataProvider.mergeLocalStorage(it) }
    }

    @Synchronized
    override fun buildPayload(): CollectorPayloadData {
        val config = data.config
        return CollectorPayloadData(
            config.regulation,
            sharedPreferenceDataProvider.getOrCreateId(PreferenceKey.SUBJECT_ID.key),
            config.subjectPreferences,
            config.complianceChecks,
            data.nonIabVendorList,
            null,
            data.globalVendorList,
            config.configVersion,
        )
    }

    override fun <T> serialize(type: Type, value: T) = jsonParser.serialize(type, value)
}
