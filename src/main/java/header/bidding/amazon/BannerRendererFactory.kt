/*
 * Maps the banner ad type and HB_RENDERER implementation to BannerAd2. create ignores payload and
 * shouldCache, and builds the adapter with fallback and auto-refresh both off.
 */
package header.bidding.amazon

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * Renderer factory for Amazon HB BANNER ads.
 */
internal class BannerRendererFactory : NetworkInfo2(17) {
    override val adType: AdType2 = AdType2.BANNER
    override val implementationId: String = "HB_RENDERER"
    override val adapterType: String = "banner"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, shouldCache: Boolean): Ad {
        return BannerAd2(placements, false, false)
    }
}
