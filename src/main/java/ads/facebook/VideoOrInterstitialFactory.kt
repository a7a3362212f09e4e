/*
 * Picks a Facebook full-screen adapter by type: type 0 builds FacebookInterstitialAd labeled
 * interstitial, and type 1 builds FacebookRewardedAd labeled video.
 */
package ads.facebook

import ads.banner.AdType2
import ads.bidding.Ad

class VideoOrInterstitialFactory(private val type: Int) : NetworkInfo2(0) {
    override val adType = if (type == 1) AdType2.REWARDED else AdType2.INTERSTITIAL
    override val adapterType = if (type == 1) "video" else "interstitial"
    override fun create(placements: Map<String, String>, payload: Map<String, String>, useBidding: Boolean): Ad =
        if (type == 0) FacebookInterstitialAd(placements) else FacebookRewardedAd(placements)
}
