package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

/** An RTB adapter's auction was kept back by one of its filters, with the filter's reason. */
class AdPreloadRequestFiltered(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    reason: String?,
    adSelectorId: String,
    util: AdEventUtil,
) : BaseAdEvent("ad-preload-request-filtered", "navidad", adUnit.id, adProviderId, selectionId, null, reason, util.getAdPreloadRequestFiltered(adSelectorId), null, false)
