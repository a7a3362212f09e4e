/*
 * Builds a BaseAdEvent named "ad-selector-started" under "navidad-debug" with the unit id,
 * optional extra and timestamp, and no message or duration. adSelectorId is serialized into a
 * JsonData string through JsonFactory at construction.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import app.data.JsonFactory
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass

internal class AdSelectorStarted(
    adUnit: AdUnits,
    timestamp: Long,
    adSelectorId: String,
    extra: String? = null
) : BaseAdEvent(
    "ad-selector-started",
    "navidad-debug",
    adUnit.id,
    extra,
    timestamp,
    null,
    null,
    JsonFactory.default().toJson(JsonData::class.java, JsonData(adSelectorId)),
    null,
    true
) {

    @JsonClass(generateAdapter = true)
    internal data class JsonData(
        val adSelectorId: String
    )
}
