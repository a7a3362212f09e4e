/*
 * Declares compliance checks that each return a ComplianceCheckResult. Nine checks take a vendor
 * id, while checkAll, checkLocation and checkStatus take none. getRecord returns a
 * ComplianceRecord for a vendor instead of a check result.
 */
package app.config3;

import com.ixtenix.compliance.api.data.ComplianceCheckResult;

import consent.ComplianceRecord;

public interface ComplianceChecker {

    ComplianceCheckResult checkAge(String vendorId);

    ComplianceCheckResult checkAll();

    ComplianceCheckResult checkConsent(String vendorId);

    ComplianceCheckResult checkLocation();

    ComplianceCheckResult checkMinor(String vendorId);

    ComplianceCheckResult checkNotice(String vendorId);

    ComplianceCheckResult checkPurpose(String vendorId);

    ComplianceCheckResult checkRegion(String vendorId);

    ComplianceCheckResult checkRequest(String vendorId);

    ComplianceCheckResult checkStatus();

    ComplianceCheckResult checkTracking(String vendorId);

    ComplianceCheckResult checkVendor(String sourceVendorId);

    ComplianceRecord getRecord(String vendorId);
}
