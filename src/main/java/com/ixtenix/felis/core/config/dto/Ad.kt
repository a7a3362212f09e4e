package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The remote config's ad section as AdJsonAdapter reads it: aC is required, the other four keys may
 * be absent or null.
 */
@JsonClass(generateAdapter = true)
data class Ad(
    @Json(name = "sTAID")
    val soomlaTrackingAppId: String? = null,
    @Json(name = "aC")
    val adConfig: AdConfig,
    @Json(name = "iRWT")
    val interstitialRestartWaterfallTimeoutSeconds: Int? = null,
    @Json(name = "vRWT")
    val videoRewardedWaterfallTimeoutSeconds: Int? = null,
    @Json(name = "sALWT")
    val skipAdLoadWaterfallTimeoutSeconds: Int? = null,
)
