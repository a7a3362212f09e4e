package com.ixtenix.compliance.api

import com.ixtenix.compliance.api.data.ComplianceCheckResult

/**
 * Answers whether a feature named by its compliance check (INTEREST_BASED_ADS, IN_APP_PURCHASES,
 * THIRD_PARTY_ANALYTICS...) may run, for a vendor when one is given.
 */
interface ComplianceChecker {
    fun getComplianceCheck(checkId: String, vendorId: String? = null): ComplianceCheckResult
}
