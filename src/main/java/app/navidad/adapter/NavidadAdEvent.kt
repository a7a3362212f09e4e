/*
 * Builds ad analytics events on top of BaseAdEvent through three constructors. Two of them fix the
 * type and source strings, and the third passes every field through unchanged.
 */
package app.navidad.adapter

import ads.banner.BaseAdEvent
import app.navidad.json.NavidadJson
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.events.types.AdShowFailed

public class NavidadAdEvent : BaseAdEvent {

    // for ad-on-screen, ad-show, ad-off-screen
    public constructor(adUnit: AdUnits, eventType: Int) : super(
        when (eventType) {
            // Only codes 3 and 13 are named. Any other code, including 0, becomes ad-off-screen;
            // for example, 3 gives ad-on-screen with source navidad-debug.
            3 -> "ad-on-screen"
            // 13 is the only code that also gets the navidad source; all other codes are tagged
            // navidad-debug.
            13 -> "ad-show"
            else -> "ad-off-screen"
        },
        if (eventType == 13) "navidad" else "navidad-debug",
        adUnit.id,
        null,
        null,
        null,
        null,
        null,
        null,
        true
    )

    // for ad-show-failed
    public constructor(
        adUnit: AdUnits,
        placementId: String?,
        campaignId: Long,
        eventInstanceId: String?,
        networkName: String?,
        networkId: Long,
        creativeId: Long,
        showId: Long?,
        adFormatName: String?
    ) : super(
        "ad-show-failed",
        "navidad",
        adUnit.id,
        placementId,
        campaignId,
        creativeId,
        eventInstanceId,
        NavidadJson.instance().toJson(
            AdShowFailed.JsonData::class.java,
            AdShowFailed.JsonData(networkName, networkId, adFormatName)
        ),
        showId,
        true
    )

    /**
     * Passes all ten fields straight to BaseAdEvent, with no defaults or mapping.
     */
    public constructor(
        type: String?,
        source: String?,
        adUnitId: String?,
        placementId: String?,
        campaignId: Long?,
        creativeId: Long?,
        eventInstanceId: String?,
        dataJson: String?,
        showId: Long?,
        finished: Boolean
    ) : super(
        type,
        source,
        adUnitId,
        placementId,
        campaignId,
        creativeId,
        eventInstanceId,
        dataJson,
        showId,
        finished
    )
}
