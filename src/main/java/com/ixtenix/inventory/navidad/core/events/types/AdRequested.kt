package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** An adapter was asked to load (preloaded: its auction ran ahead of the waterfall). */
class AdRequested(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    requestIndex: Int,
    adSelectorId: String,
    requestId: Long,
    preloaded: Boolean?,
    util: AdEventUtil,
) : BaseAdEvent("ad-requested", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), null, util.getAdRequestedJsonData(adSelectorId, requestId, preloaded), null, false) {

    /** The payload that AdRequested_JsonDataJsonAdapter reads and writes; "s", "tMAF" and "aS" are its keys. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val preloadUsed: Boolean? = null,
        val requestId: Long,
        val campaignId: String? = null,
        val highKvtThreshold: Any? = null,
        val creativeId: String? = null,
        val revenuePartner: String? = null,
        @Json(name = "s") val score: String? = null,
        @Json(name = "tMAF") val tMaf: String? = null,
        val aS: String? = null
    )
}
