package lib.felis.compliance.api.data

import com.ixtenix.compliance.api.data.ComplianceCheckResult

/** A feature check's answer, as felis gives it. */
data class ComplianceResult(val result: Boolean, val failReason: ComplianceCheckResult.FailReason? = null)
