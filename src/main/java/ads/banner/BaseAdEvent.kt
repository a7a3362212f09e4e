package ads.banner

import com.ixtenix.inventory.api.core.AdEvent

/** An ad event as the analytics service sends it: ids, the ad unit, times and a JSON payload. */
open class BaseAdEvent(
    adEventId: String,
    adEventGroupId: String,
    p1: String?,
    p2: String?,
    p3: Long?,
    p4: Long?,
    p5: String?,
    jsonData: String?,
    elapsedTime: Long?,
    onDemand: Boolean,
) : AdEvent(adEventId, adEventGroupId, p1, p2, p3, p4, p5, jsonData, elapsedTime, onDemand)
