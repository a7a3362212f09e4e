/*
 * Supplies interstitial ads through the NetworkInfo2 base: it reports AdType2.INTERSTITIAL with
 * adapter type "interstitial", and create() returns an MBridgeInterstitialAd built from the
 * placements alone.
 */
package ads.mobvista

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class InterstitialAdFactory : NetworkInfo2(1 + 6) {
    
    override val adType: AdType2
        get() = AdType2.INTERSTITIAL
    
    override val adapterType: String
        get() = "interstitial"
    
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean
    ): Ad {
        return MBridgeInterstitialAd(placements)
    }
}
