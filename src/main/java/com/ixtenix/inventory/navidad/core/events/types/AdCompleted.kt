package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil
import com.squareup.moshi.JsonClass

/** An adapter's ad ran to its reward; the time is from the ad's show. */
class AdCompleted(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    requestIndex: Int,
    adSelectorId: String,
    requestId: Long,
    completeTime: Long,
    util: AdEventUtil,
) : BaseAdEvent("ad-completed", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), null, util.getAdCompletedJsonData(adSelectorId, requestId), completeTime, false) {

    /** The payload that AdCompleted_JsonDataJsonAdapter reads and writes. */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long
    )
}
