/*
 * Registers Amazon rewarded interstitials under "HB_LOADER" as the REWARDED type. create builds an
 * AmazonRewardedInterstitialAdapter and ignores the persistent flag.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

internal class AmazonRewardedInterstitialFactory : NetworkInfo2(18) {
    override val adType: AdType = AdType.REWARDED

    override val implementationId: String = "HB_LOADER"

    override val adapterType: String = "rewarded-interstitial"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, persistent: Boolean): Ad =
        AmazonRewardedInterstitialAdapter(placements, payload)
}
