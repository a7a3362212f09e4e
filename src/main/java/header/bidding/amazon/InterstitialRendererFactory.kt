/*
 * Maps the interstitial ad type and HB_RENDERER implementation to InterstitialAd2. create ignores
 * payload and shouldCache and passes only the placement map.
 */
package header.bidding.amazon

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * Renderer factory for Amazon HB INTERSTITIAL ads.
 */
internal class InterstitialRendererFactory : NetworkInfo2(17) {
    override val adType: AdType2 = AdType2.INTERSTITIAL
    override val implementationId: String = "HB_RENDERER"
    override val adapterType: String = "interstitial"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, shouldCache: Boolean): Ad {
        return InterstitialAd2(placements)
    }
}
