/*
 * Carries the outcome of a compliance check: a pass/fail flag and, optionally, one of seven listed
 * reasons for failing, which defaults to none.
 */
package com.ixtenix.compliance.api.data

import androidx.annotation.Keep

data class ComplianceCheckResult(
    val value: Boolean,
    val failReason: FailReason? = null
) {
    @Keep
    enum class FailReason {
        APP_PROTECTED_MODE_ACTIVE, COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED,
        REMOTE_PROTECTED_MODE_ACTIVE, VENDOR_AGE_LIMIT_NOT_PASSED,
        APP_CONSENT_NOT_GIVEN, SYSTEM_CONSENT_NOT_GIVEN, VENDOR_CONSENT_NOT_GIVEN
    }
}
