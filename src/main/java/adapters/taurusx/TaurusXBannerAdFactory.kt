/*
 * Registers the TaurusX banner adapter. create builds a TaurusXBannerAd in banner mode, with no
 * creative config and the default disabled flag, from the placement map alone; payload and config
 * are ignored.
 */
package adapters.taurusx

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class TaurusXBannerAdFactory : NetworkInfo2(22) {
    override val adType = AdType.BANNER
    override val adapterType: String = "banner"

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        config: Boolean
    ): Ad {
        return TaurusXBannerAd(
            bannerMode = true,
            adConfig = null,
            placements = placements
        )
    }

}
