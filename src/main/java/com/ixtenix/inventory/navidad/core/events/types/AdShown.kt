/*
 * Builds the "ad-shown" event for the navidad module. It passes the ad unit and timings to
 * BaseAdEvent and serialises the selector id, request id and optional creative, campaign and
 * sequence values into the jsonData string through JsonFactory. When a sequence is given,
 * creativeId and campaignId are forced to null, so a payload never carries a sequence together
 * with those ids.
 */
package com.ixtenix.inventory.navidad.core.events.types

import adevents.AdType
import adevents.toNews
import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass
import app.data.JsonFactory

class AdShown(
    units: AdUnits,
    adProviderId: String,
    loadTime: Long,
    showTime: Long,
    adSelectorId: String,
    requestId: Long,
    timestamp: Long,
    sessionId: String?,
    creativeId: String? = null,
    campaignId: String? = null,
    sequence: Int? = null,
) : BaseAdEvent(
    name = "ad-shown",
    moduleName = "navidad",
    adUnitId = units.id,
    adProviderId = adProviderId,
    loadTime = loadTime,
    showTime = showTime,
    sessionId = sessionId,
    jsonData = JsonFactory.default().toJson(
        JsonData::class.java,
        JsonData(
            adSelectorId = adSelectorId,
            requestId = requestId,
            sequence = sequence,
            // Creative and campaign ids are only sent when there is no sequence
            creativeId = if (sequence != null) null else creativeId,
            campaignId = if (sequence != null) null else campaignId
        )
    ),
    timestamp = timestamp,
    adType = units.type.toNews(AdType.INTERSTITIAL, AdType.REWARDED, AdType.AUTO_NEWS)
) {
    /**
     * AdShown_JsonDataJsonAdapter converts this payload. The three optional fields with defaults
     * are why that adapter tracks which keys it has read.
     */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long,
        val creativeId: String? = null,
        val campaignId: String? = null,
        val sequence: Int? = null,
    )
}
