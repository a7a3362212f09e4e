/*
 * Supplies rewarded ads through the NetworkInfo2 base: it reports AdType2.REWARDED with adapter
 * type "video", and create() wraps the placements in a MobvistaHbRewardedAdapter.
 */
package ads.mobvista

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class RewardedAdFactory : NetworkInfo2(1 + 6) {
    
    override val adType: AdType2
        get() = AdType2.REWARDED
    
    override val adapterType: String
        get() = "video"
    
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean
    ): Ad {
        return MobvistaHbRewardedAdapter(placements)
    }
}
