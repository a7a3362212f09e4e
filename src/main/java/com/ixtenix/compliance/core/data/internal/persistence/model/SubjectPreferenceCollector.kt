/*
 * Describes one preference collector for Moshi with short JSON keys. Defaults such as "undefined",
 * false and null apply when a key is absent from the input.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo

@JsonClass(generateAdapter = true)
data class SubjectPreferenceCollector(
    @Json(name = "id") val id: String = "undefined",
    @Json(name = "v") val version: String = "undefined",
    @Json(name = "e") val editable: Boolean = false,
    @Json(name = "s") var show: Boolean = false,
    @Json(name = "dE") val dependsOnEvaluators: List<EvaluatorInfo>? = null,
    @Json(name = "c") val content: String = "undefined",
    @Json(name = "tUC") val triggerUpdateConfiguration: Boolean = false,
    @Json(name = "m") val mandatoryToShow: Boolean = true,
    @Json(name = "sId") val screenId: String = "undefined",
    @Json(name = "p") val payload: Map<String, Any>? = null,
    @Json(name = "qP") val queryParams: Map<String, String>? = null,
)
