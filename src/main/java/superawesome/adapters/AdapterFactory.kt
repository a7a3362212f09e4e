package superawesome.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * adFormat 0 is banner, 1 interstitial and 2 rewarded. Any other value reports banner type and
 * name, yet create() builds a RewardedAdapter.
 */
class AdapterFactory(private val adFormat: Int) : NetworkInfo2(21) {
    override val adType: AdType2
        get() = when (adFormat) {
            0 -> AdType2.BANNER
            1 -> AdType2.INTERSTITIAL
            2 -> AdType2.REWARDED
            else -> AdType2.BANNER
        }

    override val adapterType: String
        get() = when (adFormat) {
            0 -> "banner"
            1 -> "interstitial"
            // Rewarded ads report the adapter type "video".
            2 -> "video"
            else -> "banner"
        }

    override fun create(
        placements: Map<String, Any>,
        payload: Map<String, Any>,
        testMode: Boolean
    ): Ad =
        when (adFormat) {
            0 -> BannerAdapter(placements)
            1 -> InterstitialAdapter(placements)
            else -> RewardedAdapter(placements)
        }
}
