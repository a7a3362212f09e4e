/*
 * Holds settings mapped to short JSON keys. i, rLIS and bR are non-null, the other four are
 * nullable, and only oC declares a default (null), so every other value must be passed explicitly.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ZalnoNorImpressionTypes
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdUnitData(
    @Json(name = "i")
    val id: String,
    @Json(name = "rLIS")
    val retryLoadIntervalInSeconds: Int,
    @Json(name = "rIS")
    val refreshIntervalInSeconds: Int?,
    @Json(name = "bR")
    val bidRequest: BidRequestData,
    @Json(name = "iTs")
    val impressionTypes: List<ZalnoNorImpressionTypes>?,
    @Json(name = "oC")
    val offerConfig: OfferConfigData? = null,
    @Json(name = "rC")
    val renderingControl: RenderingControlData?
)
