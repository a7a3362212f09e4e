/*
 * Each checker that create() returns reads the mode, the config and the vendors from storage on
 * every check, so its results follow the latest stored state. A check goes in order: protected
 * mode, then the lookup of the check by id, then the evaluators in listed order with the first
 * failure returned, then the ad-tracking test for interest-based ads.
 */
package sdk.games.compliance.core.rules.checker

import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.compliance.api.data.ComplianceCheckResult.FailReason
import com.ixtenix.compliance.core.analytics.ComplianceMode
import sdk.games.compliance.core.data.internal.SystemDataProvider
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.rules.evaluation.factory.ConsentEvaluatorFactory
import sdk.games.compliance.core.rules.evaluation.factory.EvaluationContext

/**
 * The rules: nothing passes in protected mode; a check that the config doesn't list fails; a
 * listed check passes when each evaluator it depends on passes; interest-based ads also need the
 * system's ad-tracking consent.
 */
internal class CheckerFactoryImpl(
    private val systemDataProvider: SystemDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val evaluatorFactory: ConsentEvaluatorFactory,
) : CheckerFactory {
    override fun create(): ComplianceChecker = object : ComplianceChecker {
        override fun getComplianceCheck(checkId: String, vendorId: String?): ComplianceCheckResult {
            if (sharedPreferenceDataProvider.getComplianceMode() == ComplianceMode.PROTECTED) {
                return ComplianceCheckResult(false, FailReason.APP_PROTECTED_MODE_ACTIVE)
            }
            val config = persistenceDataController.getComplianceModuleConfig()
            // A check id that the config lacks, or a config with no checks, fails as
            // APP_CONSENT_NOT_GIVEN.
            val check = config.complianceChecks?.find { it.id == checkId }
                ?: return ComplianceCheckResult(false, FailReason.APP_CONSENT_NOT_GIVEN)
            val context = EvaluationContext(
                config, persistenceDataController.getNonIabVendors(), sharedPreferenceDataProvider, vendorId
            )
            // The return inside let leaves getComplianceCheck at the first evaluator that gives a
            // reason, so later evaluators don't run; with no evaluators this step passes.
            check.dependsOnEvaluators.orEmpty().forEach { info ->
                evaluatorFactory.create(info).evaluate(context)?.let { return ComplianceCheckResult(false, it) }
            }
            if (checkId == INTEREST_BASED_ADS && limitAdTracking()) {
                return ComplianceCheckResult(false, FailReason.SYSTEM_CONSENT_NOT_GIVEN)
            }
            return ComplianceCheckResult(true)
        }
    }

    /**
     * The live advertising info wins; without it the cached flag is used, and when nothing is
     * cached the default false lets the check pass.
     */
    private fun limitAdTracking() = systemDataProvider.advertisingInfo?.isLimitAdTrackingEnabled
        ?: sharedPreferenceDataProvider.getBoolean(PreferenceFlag.CACHED_LIMIT_AD_TRACKING_ENABLED.key, false)

    companion object {
        const val INTEREST_BASED_ADS = "INTEREST_BASED_ADS"
    }
}
