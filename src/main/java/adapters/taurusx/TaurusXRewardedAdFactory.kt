package adapters.taurusx

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

/**
 * Rewarded ads use adapter type "video". payload and config are ignored.
 */
class TaurusXRewardedAdFactory : NetworkInfo2(22) {
    override val adType = AdType2.REWARDED
    override val adapterType: String = "video"
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        config: Boolean
    ): Ad {
        return TaurusXRewardedAd(placements = placements)
    }


}
