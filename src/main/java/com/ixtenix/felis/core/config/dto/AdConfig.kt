/*
 * Holds two integer lists, two integers and a Transition list, each mapped to a short JSON key;
 * every property is nullable with a null default, so a key missing from the JSON leaves its
 * property null.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.config.domain.Transition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdConfig(
    @Json(name = "iTs")
    val interstitialTimeoutsSecs: List<Int>? = null,
    @Json(name = "iPTs")
    val interstitialPreloadTimeoutsSecs: List<Int>? = null,
    @Json(name = "fIPT")
    val interstitialInitialSilenceTimeSecs: Int? = null,
    @Json(name = "fIPSS")
    val interstitialInitialSilenceSessions: Int? = null,
    @Json(name = "iSTs")
    val validTransitionList: List<Transition>? = null,
)
