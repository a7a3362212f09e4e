/*
 * Two required strings, both serialized under their property names.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorConfig(
    val screenId: String,
    val background: String
)
