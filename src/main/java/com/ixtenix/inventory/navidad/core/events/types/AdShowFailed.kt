package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

/** An adapter's ad failed to show, with the reason; the time is from its load. */
class AdShowFailed(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    reason: String,
    adSelectorId: String,
    requestId: Long,
    showTime: Long,
    util: AdEventUtil,
    errorMessage: String?,
) : BaseAdEvent("ad-show-failed", "navidad", adUnit.id, adProviderId, selectionId, null, reason, util.getAdShowFailedJsonData(adSelectorId, requestId, errorMessage), showTime, false)
