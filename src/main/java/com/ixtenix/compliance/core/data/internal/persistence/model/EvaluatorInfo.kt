/*
 * Pairs an Evaluators id, which the JSON must supply, with an optional string-to-string parameter
 * map.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import eo.Json
import eo.JsonClass

@JsonClass(generateAdapter = true)
internal data class EvaluatorInfo(
    @Json(name = "id") val id: Evaluators,
    @Json(name = "p") val parameters: Map<String, String>? = null,
)
