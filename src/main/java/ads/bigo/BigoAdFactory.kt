/*
 * Maps a numeric variant to a Bigo ad adapter. The constructor fixes the ad type and adapter type
 * string for that variant, and create builds the matching banner, interstitial or rewarded ad from
 * the placement map.
 */
package ads.bigo

import ads.AdType
import ads.bidding.Ad
import app.bidmachine.AdapterFactory

class BigoAdFactory(private val variant: Int) : AdapterFactory(1) {

    override val adType: AdType
    override val adapterType: String

    /**
     * Any variant other than 1 or 2 (for example 7) falls to the banner case, so adType and
     * adapterType are always assigned.
     */
    init {
        when (variant) {
            INTERSTITIAL -> {
                adType = AdType.INTERSTITIAL
                adapterType = "interstitial"
            }
            REWARDED -> {
                adType = AdType.REWARDED
                adapterType = "video"
            }
            else -> {
                adType = AdType.BANNER
                adapterType = "banner"
            }
        }
    }

    override fun create(placements: Map<String, String>, payload: Map<String, String>, bidEnabled: Boolean): Ad {
        return when (variant) {
            BANNER -> BigoBannerAd(placements, null, true)
            INTERSTITIAL -> BigoInterstitialAd(placements)
            else -> BigoRewardedAd(placements)
        }
    }

    companion object {
        const val BANNER = 0
        const val INTERSTITIAL = 1
        const val REWARDED = 2
    }
}
