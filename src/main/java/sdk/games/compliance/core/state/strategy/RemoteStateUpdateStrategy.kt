/*
 * Fetches the subject's compliance module data and stores it when no config version is stored or
 * the subject changed since the last fetch that got this far. update sends a GET, parses the
 * reply, carries the stored answers into the new config, saves the config and the vendor lists
 * that came, and records the subject's uid last. Because the uid is written only at the end, a
 * throwing fetch or a failed parse leaves isUpdateNeeded true for the next call.
 */
package sdk.games.compliance.core.state.strategy

import android.content.Context
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import networking.NetworkRequest
import sdk.games.compliance.api.model.SubjectContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/**
 * Asks the compliance server for the subject's module data (config, TCF global vendor list,
 * non-IAB vendors) when the subject changed or none came yet, and stores what it sends. The
 * answers already given stay.
 */
internal class RemoteStateUpdateStrategy(
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val jsonParser: JsonParser,
    private val context: Context,
    private val networkingService: NetworkingService,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val persistenceDataController: PersistenceDataController,
) : StateUpdateStrategy {
    /**
     * The uid read here is the one stored after the last fetch. For example, stored "a" and
     * subject "b" gives true, as does a missing config version.
     */
    override fun isUpdateNeeded(subjectContext: SubjectContext) =
        persistenceDataController.getConfigVersion() == null ||
            sharedPreferenceDataProvider.getString(UID) != subjectContext.uid

    override suspend fun update(subjectContext: SubjectContext) {
        // uid and aID are always sent. listOfNotNull drops the cC pair when countryCode is null,
        // and the reply stream is read whole and closed by use.
        val json = networkingService.fetch(
            NetworkRequest.GET, "compliance/v1/module",
            params = mapOf("uid" to subjectContext.uid, "aID" to context.packageName) +
                listOfNotNull(subjectContext.countryCode?.let { "cC" to it }),
        ).bufferedReader().use { it.readText() }
        // A null parse result returns before any save or uid write.
        val remote = jsonParser.fromJson<ComplianceModuleData>(json, ComplianceModuleData::class.java) ?: return
        val config = persistenceDataController.getComplianceModuleConfig()
        // Saving replaces the stored config, so the user's existing answers are copied onto the
        // fetched config first.
        remote.config.subjectPreferences = config.subjectPreferences
        persistenceDataController.saveComplianceModuleConfig(remote.config)
        // A vendor list without a version is not saved, so the stored one stays.
        if (remote.globalVendorList.vendorListVersion != null) {
            persistenceDataController.saveGlobalVendorList(remote.globalVendorList)
        }
        // A missing non-IAB list likewise keeps the stored one.
        remote.nonIabVendorList?.let { persistenceDataController.saveNonIabVendors(it) }
        sharedPreferenceDataProvider.put(UID, subjectContext.uid)
    }

    companion object {
        /**
         * The "_Remote" suffix keeps this uid apart from the plain subject-id preference key.
         */
        private val UID = PreferenceKey.SUBJECT_ID.key + "_Remote"
    }
}
