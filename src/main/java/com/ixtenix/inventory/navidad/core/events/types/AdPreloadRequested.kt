package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

/** An RTB adapter's auction ahead of the waterfall started. */
class AdPreloadRequested(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    adSelectorId: String,
    util: AdEventUtil,
) : BaseAdEvent("ad-preload-requested", "navidad", adUnit.id, adProviderId, selectionId, null, null, util.getAdPreloadRequestedJsonData(adSelectorId), null, false)
