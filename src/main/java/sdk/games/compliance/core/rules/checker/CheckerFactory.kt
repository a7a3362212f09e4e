package sdk.games.compliance.core.rules.checker

import com.ixtenix.compliance.api.ComplianceChecker

/** Makes a checker over the current stored state. */
interface CheckerFactory {
    fun create(): ComplianceChecker
}
