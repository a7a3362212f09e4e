/*
 * Holds a screen id and a background string; both are required in the JSON and have no defaults.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import eo.Json
import eo.JsonClass

@JsonClass(generateAdapter = true)
internal data class PreferenceCollectorConfig(
    @Json(name = "screenId") val screenId: String,
    @Json(name = "background") val background: String,
)
