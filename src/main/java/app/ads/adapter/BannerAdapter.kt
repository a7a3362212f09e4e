/*
 * Factory that builds a BannerAd2 for banner placements, passing the shared network info as its
 * creative API and always marking the unit as bidding.
 */
package app.ads.adapter

import ads.AdType
import ads.AdUnit
import ads.facebook.NetworkInfo2
import fyber.adapter.FyberAdapterUtils

class BannerAdapter : NetworkInfo2(2) {

    /**
     * Only the placements reach the ad unit; the payload and mediation arguments are not used.
     */
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        mediation: Boolean
    ): AdUnit =
        BannerAd2(
            placements,
            FyberAdapterUtils.networkInfo,
            true
        )

    override val adType: AdType = AdType.BANNER
    override val adapterType: String = "banner"
}
