/*
 * Maps an integer format to an ad type, an adapter type string and a new adapter built from the
 * placements: 0 is banner, 1 interstitial, 2 rewarded. Unknown formats report banner as the type
 * and string, and create ignores payload and testMode.
 */
package superawesome.adapters

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class AdapterFactory(private val adFormat: Int) : NetworkInfo2(21) {
    override val adType: AdType
        get() = when (adFormat) {
            0 -> AdType.BANNER
            1 -> AdType.INTERSTITIAL
            2 -> AdType.REWARDED
            else -> AdType.BANNER
        }

    override val adapterType: String
        get() = when (adFormat) {
            0 -> "banner"
            1 -> "interstitial"
            // The rewarded format reports the string video rather than rewarded.
            2 -> "video"
            else -> "banner"
        }

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        testMode: Boolean
    ): Ad =
        when (adFormat) {
            0 -> BannerAdapter(placements)
            1 -> InterstitialAdapter(placements)
            else -> RewardedAdapter(placements)
        }
}
