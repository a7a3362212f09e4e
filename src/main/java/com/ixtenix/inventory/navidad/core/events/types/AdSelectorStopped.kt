package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import app.data.JsonFactory
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass

/** A selector stopped on one of its stop conditions; the reason is the condition's id. */
class AdSelectorStopped(
    adUnit: AdUnits,
    timestamp: Long,
    stopReason: String,
    adSelectorId: String,
) : BaseAdEvent(
    "ad-selector-stopped",
    "navidad-debug",
    adUnit.id,
    adSelectorId,
    timestamp,
    null,
    stopReason,
    JsonFactory.default().toJson(JsonData::class.java, JsonData(adSelectorId)),
    null,
    true
) {

    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String
    )
}
