/*
 * Answers the app's reads from the persisted config, the subject-data provider and the device data
 * provider. Nothing is cached here, so each call follows the latest saved config and the current
 * check value.
 */
package sdk.games.compliance.core.data.api

import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.api.data.SubjectData
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.core.data.internal.SystemDataProvider
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.subject.InternalSubjectPreferenceData
import sdk.games.compliance.core.rules.checker.CheckerFactory

/** What the app may read. Subject data is withheld unless the user's data may be used. */
internal class PreferencesImpl(
    private val systemDataProvider: SystemDataProvider,
    private val internalSubjectPreferenceData: InternalSubjectPreferenceData,
    private val persistenceDataController: PersistenceDataController,
    private val checkerFactory: CheckerFactory,
) : Preferences {
    /**
     * A config with no regulation reads as Regulations.DEFAULT, so this never returns null.
     */
    override fun getRegulation() = persistenceDataController.getComplianceModuleConfig().regulation ?: Regulations.DEFAULT

    /**
     * A fresh checker is created on each call, so the gate follows the current value of the
     * SUBJECT_DATA check.
     */
    override fun getSubjectData(): SubjectData? =
        if (checkerFactory.create().getComplianceCheck(SUBJECT_DATA_CHECK).value) {
            internalSubjectPreferenceData.getSubjectData()
        } else {
            null
        }

    /**
     * Null when that collector has no stored answer, or when no answers are stored at all.
     */
    override fun getSubjectPreference(collectorId: String) =
        persistenceDataController.getComplianceModuleConfig().subjectPreferences?.get(collectorId)

    override fun getAdvertisingInfo() = systemDataProvider.advertisingInfo

    companion object {
        const val SUBJECT_DATA_CHECK = "SUBJECT_DATA"
    }
}
