/*
 * Registers the TaurusX rewarded adapter under the video adapter type. create uses only the
 * placement map and ignores payload and config.
 */
package adapters.taurusx

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class TaurusXRewardedAdFactory : NetworkInfo2(22) {
    override val adType = AdType.REWARDED
    override val adapterType: String = "video"
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        config: Boolean
    ): Ad {
        return TaurusXRewardedAd(placements = placements)
    }


}
