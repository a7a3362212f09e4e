/*
 * Answers DataProvider queries by reaching through the ComplianceManager to the ConsentProvider
 * behind the preference collector, then reading its persistence data, checker and preference
 * store. Every method repeats the same cast chain, so any other object behind
 * complianceManager.compliance makes the call throw ClassCastException. getSubjectData reads a
 * stored birth year and gender, then discards them unless the checker allows access for the
 * requesting app or vendor.
 */
package app.compliance

import checker.CheckerFactory
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.api.data.AppRequester
import com.ixtenix.compliance.api.data.DataProvider
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.VendorRequester
import consent.ConsentProvider
import logging.LoggerHolder
import persistence.PersistenceDataControllerImpl
import compliance.collector.CompliancePreferenceCollector

class ComplianceDataProvider(private val complianceManager: ComplianceManager) : DataProvider {

    override fun getRegulation(): String {
        val compliance = (complianceManager.compliance as CompliancePreferenceCollector).getComplianceApi() as ConsentProvider
        val persistence = compliance.persistenceController as PersistenceDataControllerImpl
        // Falls back to "DEFAULT" when no regulation is stored.
        return persistence.data.regulationData.regulation?.name ?: "DEFAULT"
    }

    override fun isAgeLimitPassed(): Boolean? {
        val compliance = (complianceManager.compliance as CompliancePreferenceCollector).getComplianceApi() as ConsentProvider
        // A new checker is created on each call rather than kept between calls.
        return (compliance.checkerFactory as CheckerFactory).create().evaluate(ComplianceChecks.AGE_LIMIT_PASSED)
    }

    override fun getSubjectData(requester: SubjectData.SubjectDataBase): SubjectData? {
        val compliance = (complianceManager.compliance as CompliancePreferenceCollector).getComplianceApi() as ConsentProvider

        // As an expression this when must cover every SubjectDataBase subtype to compile, so a new
        // requester subtype needs a branch here and in the consent lookup below.
        val consentScope = when (requester) {
            is AppRequester -> com.a11.compliance.api.data.AppRequester
            is VendorRequester -> com.a11.compliance.api.data.VendorRequester(requester.id)
        }
        val checker = (compliance.checkerFactory as CheckerFactory).create()
        val consent = when(consentScope) {
             is com.a11.compliance.api.data.AppRequester -> {
                 checker.subjectDataAccessForApp()
             }
             is com.a11.compliance.api.data.VendorRequester -> {
                 checker.subjectDataAccessForVendor(consentScope.id)
             }
         }

        // A stored birth year of -3 means none was saved
        var subjectData: com.a11.compliance.api.data.SubjectData? = compliance.preferences.store.getPreferences("O7Compliance_BirthYear")
            .let { it.getInt("O7Compliance_BirthYear", -3) }
            .let { birthYear -> if (birthYear == -3) null else birthYear }
            .let { birthYear ->
                com.a11.compliance.api.data.SubjectData(birthYear, compliance.preferences.store.getString("O7Compliance_Gender"))
            }

        // A denied consent drops the whole result, even when a birth year or gender is stored.
        if(!consent.allowed) subjectData = null

        // The message holds the provider object rather than the subject data, and it is written
        // only when file logging is enabled.
        val message = "SubjectData = $compliance"
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(message)
        }

        // Converts the internal SubjectData to the API type; a null result stays null.
        return subjectData?.let {
            SubjectData(it.birthYear, it.gender)
        }
    }

    /**
     * Unlike getSubjectData, no consent check is applied before returning the stored country.
     */
    override fun getHomeCountry(): String? {
        val compliance = (complianceManager.compliance as CompliancePreferenceCollector).getComplianceApi() as ConsentProvider
        return compliance.preferences.store.getString("O7Compliance_HomeCountry")
    }
}
