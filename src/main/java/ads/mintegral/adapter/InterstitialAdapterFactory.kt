/*
 * Registers interstitial ads for Mintegral: type INTERSTITIAL, key "interstitial", and create
 * wraps only the placement map in a MobvistaInterstitialAdapter.
 */
package ads.mintegral.adapter

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class InterstitialAdapterFactory : NetworkInfo2(8) {

    override val adType: AdType = AdType.INTERSTITIAL

    override val adapterType: String = "interstitial"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, enabled: Boolean): Ad {
        return MobvistaInterstitialAdapter(placements)
    }
}
