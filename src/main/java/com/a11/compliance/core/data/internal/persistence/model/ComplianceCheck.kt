package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json

/**
 * One named check of the module config (INTEREST_BASED_ADS, IN_APP_PURCHASES...): it passes when
 * every evaluator it depends on passes.
 */
data class ComplianceCheck(
    @Json(name = "id") val id: String,
    @Json(name = "dE") val dependsOnEvaluators: List<EvaluatorInfo>? = null,
)
