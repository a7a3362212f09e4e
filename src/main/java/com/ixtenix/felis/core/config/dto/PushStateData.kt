/*
 * Holds a push subscription flag and token, stored under the short JSON keys s and t.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PushStateData(@Json(name = "s") val subscribed: Boolean, @Json(name = "t") val token: String)
