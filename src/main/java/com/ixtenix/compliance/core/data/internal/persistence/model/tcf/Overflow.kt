/*
 * Models one optional integer, httpGetLimit, that Moshi reads from and writes to JSON.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Overflow(
    @Json(name = "httpGetLimit") val httpGetLimit: Int? = null,
)
