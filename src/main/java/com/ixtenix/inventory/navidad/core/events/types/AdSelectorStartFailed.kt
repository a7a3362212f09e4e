/*
 * Builds a BaseAdEvent named "ad-selector-start-failed" under "navidad-debug". It passes extra
 * where AdSelectorFinished passes adSelectorId and failReason where that class passes message.
 * adSelectorId goes only into the JsonData string serialized at construction.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import app.data.JsonFactory
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass

internal class AdSelectorStartFailed(
    adUnit: AdUnits,
    timestamp: Long,
    adSelectorId: String,
    failReason: String,
    extra: String? = null
) : BaseAdEvent(
    "ad-selector-start-failed",
    "navidad-debug",
    adUnit.id,
    extra,
    timestamp,
    null,
    failReason,
    JsonFactory.default().toJson(JsonData::class.java, JsonData(adSelectorId)),
    null,
    true
) {

    @JsonClass(generateAdapter = true)
    internal data class JsonData(
        val adSelectorId: String
    )
}
