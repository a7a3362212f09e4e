package sdk.games.compliance.core.analytics

import com.ixtenix.compliance.core.analytics.ComplianceMode

/** Analytics event: a state update starts. */
data class UpdateStateRequest(
    val complianceMode: ComplianceMode,
    val updateStateId: String?,
    val configVersion: String?,
)
