package adapters.taurusx

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * Only placements reach the ad; payload and config are ignored.
 */
class TaurusXInterstitialAdFactory : NetworkInfo2(22) {
    override val adType = AdType2.INTERSTITIAL
    override val adapterType: String = "interstitial"
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        config: Boolean
    ): Ad {
        return TaurusXInterstitialAd(placements = placements)
    }
}
