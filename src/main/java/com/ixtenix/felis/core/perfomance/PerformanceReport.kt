/*
 * Holds one performance measurement for Moshi JSON; each property is read and written under the
 * short key in its Json annotation.
 */
package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PerformanceReport(
    @Json(name = "a") val loadTimeMs: Float,
    @Json(name = "iFl") val isFirstLaunch: Boolean,
    @Json(name = "oV") val osVersion: String,
    @Json(name = "bN") val buildNumber: String,
    @Json(name = "bT") val buildType: String,
    @Json(name = "dM") val deviceModel: String
)
