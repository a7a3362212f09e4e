/*
 * Wraps the transition list carried under the JSON name "ts", with no default.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterstitialData(
    @Json(name = "ts")
    val transitions: List<InterstitialTransitionData>
)
