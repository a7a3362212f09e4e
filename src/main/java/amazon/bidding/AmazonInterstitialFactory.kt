/*
 * Registers Amazon interstitials under the "HB_LOADER" implementation. create builds an
 * ApsInterstitialAdapter from the placement and payload maps and never reads the persistent flag.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

public class AmazonInterstitialFactory : NetworkInfo2(18) {
    override val adType: AdType = AdType.INTERSTITIAL

    override val implementationId: String = "HB_LOADER"

    override val adapterType: String = "interstitial"

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        persistent: Boolean
    ): Ad =
        ApsInterstitialAdapter(placements, payload)
}
