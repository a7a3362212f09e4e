/*
 * Maps the rewarded ad type and HB_RENDERER implementation to RewardedAd2 under the adapter type
 * "video". create ignores payload and shouldCache.
 */
package header.bidding.amazon

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * Renderer factory for Amazon HB REWARDED ads.
 */
internal class RewardedRendererFactory : NetworkInfo2(17) {
    override val adType: AdType2 = AdType2.REWARDED
    override val implementationId: String = "HB_RENDERER"
    override val adapterType: String = "video"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, shouldCache: Boolean): Ad {
        return RewardedAd2(placements)
    }
}
