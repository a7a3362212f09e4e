/*
 * Describes one stored preference by its key, group name and value class name, all strings,
 * serialised to JSON with Moshi.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SpecificSharedPreference(
    @Json(name = "key")
    val key: String,
    @Json(name = "group")
    val group: String,
    @Json(name = "valueClass")
    val valueClass: String,
) {
    companion object
}
