/*
 * Answers every compliance check with a fixed outcome. The location check always passes, getRecord
 * hands back a new empty record, and all other checks report the manager's enabled flag. The
 * manager builds this provider with itself as the argument and returns it from getChecker, so the
 * checks follow the resource flag that the manager read when it was built.
 */
package app.compliance2

import app.config3.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import compliancedata.ComplianceRecord

class ComplianceCheckProvider(val sdkManager: ComplianceManager) :
    ComplianceChecker {
    /**
     * Passes even when the manager's enabled flag is false, because it never reads the flag.
     */
    override fun checkLocation(): ComplianceCheckResult {
        return ComplianceCheckResult(true)
    }

    /**
     * Ignores vendorId and builds a new record on each call, so callers never share one instance.
     */
    override fun getRecord(vendorId: String): ComplianceRecord {
        return ComplianceRecord()
    }

    override fun checkAge(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkConsent(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkPurpose(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkMinor(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkRequest(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkTracking(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkStatus(): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkVendor(sourceVendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkRegion(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    override fun checkNotice(vendorId: String): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }

    /**
     * Does not combine the checks above; it returns the same single flag they all return.
     */
    override fun checkAll(): ComplianceCheckResult {
        return ComplianceCheckResult(sdkManager.enabled)
    }
}
