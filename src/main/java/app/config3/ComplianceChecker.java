package app.config3;

import com.ixtenix.compliance.api.data.ComplianceCheckResult;

import consent.ComplianceRecord;

/**
 * Every check returns a ComplianceCheckResult. checkAll, checkLocation and checkStatus take no
 * key, and the other checks are keyed by the string argument.
 */
public interface ComplianceChecker {

    ComplianceCheckResult checkAge(String str);

    ComplianceCheckResult checkAll();

    ComplianceCheckResult checkConsent(String str);

    ComplianceCheckResult checkLocation();

    ComplianceCheckResult checkMinor(String str);

    ComplianceCheckResult checkNotice(String str);

    ComplianceCheckResult checkPurpose(String str);

    ComplianceCheckResult checkRegion(String str);

    ComplianceCheckResult checkRequest(String str);

    ComplianceCheckResult checkStatus();

    ComplianceCheckResult checkTracking(String str);

    ComplianceCheckResult checkVendor(String str);

    /**
     * Returns a record rather than a check result, keyed the same way as the keyed checks.
     */
    ComplianceRecord getRecord(String str);
}
