/*
 * Registers Amazon rewarded video under "HB_LOADER" as the REWARDED type. create builds an
 * AmazonRewardedVideoAdapter and ignores the persistent flag.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

internal class AmazonRewardedVideoFactory : NetworkInfo2(18) {
    override val adType: AdType = AdType.REWARDED

    override val implementationId: String = "HB_LOADER"

    override val adapterType: String = "video"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, persistent: Boolean): Ad =
        AmazonRewardedVideoAdapter(placements, payload)
}
