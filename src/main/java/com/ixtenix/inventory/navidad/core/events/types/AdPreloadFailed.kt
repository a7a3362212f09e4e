package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

/** An RTB adapter's auction ahead of the waterfall failed, with the reason. */
class AdPreloadFailed(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    reason: String,
    adSelectorId: String,
    util: AdEventUtil,
) : BaseAdEvent("ad-preload-failed", "navidad", adUnit.id, adProviderId, selectionId, null, reason, util.getAdPreloadFailedJsonData(adSelectorId), null, false)
