package sdk.games.compliance.core.rules.evaluation.factory

import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.api.data.ComplianceCheckResult.FailReason
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import java.util.Calendar

/** What an evaluator looks at. */
internal class EvaluationContext(
    val config: ComplianceModuleConfig,
    val nonIabVendors: List<NonIabVendor>,
    val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    val vendorId: String?,
)

/** One rule of a compliance check: null when it passes, else why it fails. */
internal fun interface ConsentEvaluator {
    fun evaluate(context: EvaluationContext): FailReason?
}

/**
 * Makes the evaluator that an [EvaluatorInfo] names, with its parameters:
 * AGE ("age": the least age; an unknown birth year fails), TCF_VENDOR_CONSENT (the vendor's
 * consent among the stored vendors; the vendor may also be given as "vendorId"), CCPA_PRIVACY
 * (fails when the user opted out of the sale of data, "O7Compliance_CcpaDoNotSell"), GADSME_INIT.
 */
internal class ConsentEvaluatorFactory {
    fun create(info: EvaluatorInfo): ConsentEvaluator = when (info.id) {
        Evaluators.AGE -> ConsentEvaluator { context ->
            val minAge = info.parameters?.get("age")?.toIntOrNull() ?: 0
            val birthYear = context.sharedPreferenceDataProvider.getInt(PreferenceKey.BIRTH_YEAR.key)
            val age = birthYear?.let { Calendar.getInstance().get(Calendar.YEAR) - it }
            if (age != null && age >= minAge) null else FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
        }
        Evaluators.TCF_VENDOR_CONSENT -> ConsentEvaluator { context ->
            val vendorId = info.parameters?.get("vendorId") ?: context.vendorId
            val vendor = context.nonIabVendors.find { it.id == vendorId }
            if (vendor?.consent == true) null else FailReason.VENDOR_CONSENT_NOT_GIVEN
        }
        Evaluators.CCPA_PRIVACY -> ConsentEvaluator { context ->
            if (context.sharedPreferenceDataProvider.getBoolean(CCPA_DO_NOT_SELL)) FailReason.APP_CONSENT_NOT_GIVEN else null
        }
        Evaluators.GADSME_INIT -> ConsentEvaluator { null }
    }

    companion object {
        const val CCPA_DO_NOT_SELL = "O7Compliance_CcpaDoNotSell"
    }
}
