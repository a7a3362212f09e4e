package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.AdEventUtil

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
) : BaseAdEvent("ad-requested", "navidad", adUnit.id, adProviderId, selectionId, requestIndex.toLong(), null, util.getAdRequestedJsonData(adSelectorId, requestId, preloaded), null, false)
