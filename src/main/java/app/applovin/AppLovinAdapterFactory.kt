/*
 * Picks one of four AppLovin adapters from the integer kind given at construction and reports the
 * matching ad type and adapter label, both fixed when the factory is built.
 */
package app.applovin

import ads.banner.AdType2
import ads.bidding.Ad
import factory.AdFactory

// kind: 0 banner, 1 interstitial, 2 rewarded video, 3 rewarded interstitial
class AppLovinAdapterFactory(private val kind: Int) : AdFactory(27) {
    /**
     * Any kind other than 0, 1 or 2, for example 7, builds the rewarded-interstitial adapter.
     */
    override fun create(placements: Map<String, String>, payload: Map<String, String>, useCache: Boolean): Ad =
        when (kind) {
            0 -> AppLovinBannerAdapter(placements)
            1 -> AppLovinInterstitialAdapter(placements)
            2 -> AppLovinRewardedAdapter(placements)
            else -> AppLovinRewardedInterstitialAdapter(placements)
        }

    /**
     * Kinds 2 and 3 both report REWARDED.
     */
    override val adType = when (kind) {
        1 -> AdType2.INTERSTITIAL
        2 -> AdType2.REWARDED
        3 -> AdType2.REWARDED
        else -> AdType2.BANNER
    }
    override val adapterType = when (kind) {
        1 -> "interstitial"
        2 -> "video"
        3 -> "rewarded-interstitial"
        else -> "banner"
    }
}
