/*
 * Registers the TaurusX interstitial adapter. create builds a TaurusXInterstitialAd from the
 * placement map alone and ignores payload and config.
 */
package adapters.taurusx

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class TaurusXInterstitialAdFactory : NetworkInfo2(22) {
    override val adType = AdType.INTERSTITIAL
    override val adapterType: String = "interstitial"
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        config: Boolean
    ): Ad {
        return TaurusXInterstitialAd(placements = placements)
    }
}
