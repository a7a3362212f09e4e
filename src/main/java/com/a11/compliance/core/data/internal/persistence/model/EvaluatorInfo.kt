/*
 * Evaluator id with optional string parameters, serialized under the keys "id" and "p".
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvaluatorInfo(
    val id: Evaluators,

    @Json(name = "p")
    val parameters: Map<String, String>? = null
)
