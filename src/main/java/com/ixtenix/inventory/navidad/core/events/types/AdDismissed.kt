/*
 * Builds the "ad-dismissed" event for "navidad": selector, request and reward data are serialized
 * through JsonFactory into a JSON string, which is passed to BaseAdEvent with the timing and
 * revenue values.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.AdType
import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import extras.AdEventExtra
import app.data.JsonFactory

/**
 * The last base argument is false only for interstitial and rewarded units; extraId becomes text
 * or null.
 */
class AdDismissed @JvmOverloads constructor(
    adUnit: AdUnits,
    adName: String?,
    startTime: Long,
    endTime: Long,
    adSelectorId: String,
    requestId: Long,
    extraId: Long?,
    revenue: Long?,
    givenReward: Boolean? = null,
    extra: AdEventExtra? = null
) : BaseAdEvent(
    "ad-dismissed",
    "navidad",
    adUnit.id,
    adName,
    startTime,
    endTime,
    extraId?.toString(),
    JsonFactory.default().toJson(JsonData::class.java, JsonData(adSelectorId, requestId, givenReward, null, null)),
    revenue,
    !(adUnit.type == AdType.INTERSTITIAL || adUnit.type == AdType.REWARDED)
) {

    /**
     * Keys "give-reward", "eC" and "eM" stand for the renamed properties.
     */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long,
        @Json(name = "give-reward") val giveReward: Boolean? = null,
        @Json(name = "eC") val errorCode: String? = null,
        @Json(name = "eM") val errorMessage: String? = null
    )
}
