package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.JsonClass

/** The network said that an adapter's ad is on screen; the time is from its load. */
class AdShownCallback(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    requestIndex: Int,
    adSelectorId: String,
    requestId: Long,
    showTime: Long,
    util: AdEventUtil,
) : BaseAdEvent("ad-shown-callback", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), null, util.getAdShownJsonData(adSelectorId, requestId), showTime, false) {

    /** The payload that AdShownCallback_JsonDataJsonAdapter reads and writes. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long
    )
}
