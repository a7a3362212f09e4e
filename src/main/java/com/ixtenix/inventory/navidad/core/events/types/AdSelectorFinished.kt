/*
 * Builds a BaseAdEvent with the fixed names "ad-selector-finished" and "navidad-debug", the unit
 * id, adSelectorId, timestamp, message and optional duration. It also passes adSelectorId as a
 * JsonData string, serialized once through JsonFactory when the event is constructed.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import app.data.JsonFactory
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass

internal class AdSelectorFinished(
    adUnit: AdUnits,
    timestamp: Long,
    message: String?,
    adSelectorId: String,
    duration: Long? = null
) : BaseAdEvent(
    "ad-selector-finished",
    "navidad-debug",
    adUnit.id,
    adSelectorId,
    timestamp,
    null,
    message,
    JsonFactory.default().toJson(JsonData::class.java, JsonData(adSelectorId)),
    duration,
    true
) {

    @JsonClass(generateAdapter = true)
    internal data class JsonData(
        val adSelectorId: String
    )
}
