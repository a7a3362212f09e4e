package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.JsonClass

/** An adapter's load was kept back by one of its filters, with the filter's reason. */
class AdRequestFiltered(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    requestIndex: Int,
    reason: String?,
    adSelectorId: String,
    requestId: Long,
    util: AdEventUtil,
) : BaseAdEvent("ad-request-filtered", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), reason, util.getAdRequestFilteredJsonData(adSelectorId, requestId), null, false) {

    /** The payload that AdRequestFiltered_JsonDataJsonAdapter reads and writes. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long
    )
}
