/*
 * Converts internal compliance check results into the public ComplianceCheckResult type. The
 * allowed flag is copied as is, and a present reason is translated one-to-one by the private
 * Reason.map extension, while a null reason stays null.
 */
package app.compliance

import com.ixtenix.compliance.api.data.ComplianceCheckResult
import model.ComplianceCheckResultData
import model.Reason

class ComplianceResultMapper {

    fun map(complianceCheckResult: ComplianceCheckResultData): ComplianceCheckResult {
        return ComplianceCheckResult(complianceCheckResult.isAllowed, complianceCheckResult.reason?.map())
    }

    /**
     * This when has no else branch and must cover every Reason, so a new Reason value will not
     * compile until it is mapped here; the PM names become PROTECTED_MODE names in the public
     * enum.
     */
    private fun Reason.map(): ComplianceCheckResult.FailReason {
        return when (this) {
            Reason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED -> ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
            Reason.VENDOR_AGE_LIMIT_NOT_PASSED -> ComplianceCheckResult.FailReason.VENDOR_AGE_LIMIT_NOT_PASSED
            Reason.APP_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.APP_CONSENT_NOT_GIVEN
            Reason.SYSTEM_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.SYSTEM_CONSENT_NOT_GIVEN
            Reason.VENDOR_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.VENDOR_CONSENT_NOT_GIVEN
            Reason.REMOTE_PM_ACTIVE -> ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
            Reason.APP_PM_ACTIVE -> ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE
        }
    }
}
