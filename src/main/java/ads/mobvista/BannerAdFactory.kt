/*
 * Supplies banner ads through the NetworkInfo2 base: it reports AdType2.BANNER with adapter type
 * "banner", and create() returns an auto-loading MBridgeBannerAd, ignoring payload and flag.
 */
package ads.mobvista

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class BannerAdFactory : NetworkInfo2(1 + 6) {
    
    override val adType: AdType2
        get() = AdType2.BANNER
    
    override val adapterType: String
        get() = "banner"
    
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean
    ): Ad {
        return MBridgeBannerAd(placements, autoLoadEnabled = true)
    }
}
