package ads.banner

import adevents.AdType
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
) : AdEvent(adEventId, adEventGroupId, p1, p2, p3, p4, p5, jsonData, elapsedTime, onDemand) {
    /** The kind of ad that a shown-ad event reports; null for the other events. */
    var adType: AdType? = null
        private set

    /** An event of [moduleName] named [name], in AdEvent's order: unit, provider, load and show times, session, data, time. */
    constructor(
        name: String,
        moduleName: String,
        adUnitId: String,
        adProviderId: String,
        loadTime: Long,
        showTime: Long,
        sessionId: String?,
        jsonData: String,
        timestamp: Long,
        adType: AdType?,
    ) : this(name, moduleName, adUnitId, adProviderId, loadTime, showTime, sessionId, jsonData, timestamp, false) {
        this.adType = adType
    }
}
