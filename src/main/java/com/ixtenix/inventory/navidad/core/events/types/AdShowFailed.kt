package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** An adapter's ad failed to show, with the reason; the time is from its load. */
class AdShowFailed(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    reason: String,
    adSelectorId: String,
    requestId: Long,
    showTime: Long,
    util: AdEventUtil,
    errorMessage: String?,
) : BaseAdEvent("ad-show-failed", "navidad", adUnit.id, adProviderId, selectionId, null, reason, util.getAdShowFailedJsonData(adSelectorId, requestId, errorMessage), showTime, false) {

    /** The payload that AdShowFailed_JsonDataJsonAdapter reads and writes. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String?,
        val requestId: Long,
        @Json(name = "eM") val errorMessage: String?
    )
}
