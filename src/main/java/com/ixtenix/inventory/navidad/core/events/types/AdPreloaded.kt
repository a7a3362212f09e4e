package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

/** An RTB adapter's auction ahead of the waterfall was won, with the winning bid's properties. */
class AdPreloaded(
    adUnit: AdUnits,
    adProviderId: String,
    selectionId: Long,
    adSelectorId: String,
    properties: Map<String,
    String>?,
    util: AdEventUtil,
) : BaseAdEvent("ad-preloaded", "navidad", adUnit.id, adProviderId, selectionId, null, null, util.getAdPreloadedJsonData(adSelectorId, properties), null, false)
