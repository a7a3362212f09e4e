package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.JsonClass

/** An adapter's ad was clicked; the time is from the ad's show. */
class AdClicked(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    requestIndex: Int,
    adSelectorId: String,
    requestId: Long,
    clickTime: Long,
    util: AdEventUtil,
) : BaseAdEvent("ad-clicked", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), null, util.getAdClickedJsonData(adSelectorId, requestId), clickTime, false) {

    /** The payload that AdClicked_JsonDataJsonAdapter reads and writes. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long
    )
}
