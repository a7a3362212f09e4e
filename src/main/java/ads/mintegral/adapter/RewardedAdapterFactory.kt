/*
 * Registers rewarded ads for Mintegral under the key "video"; create ignores payload and enabled
 * and wraps the placement map in a RewardedVideoAdapter.
 */
package ads.mintegral.adapter

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class RewardedAdapterFactory : NetworkInfo2(8) {

    override val adType: AdType = AdType.REWARDED

    override val adapterType: String = "video"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, enabled: Boolean): Ad {
        return RewardedVideoAdapter(placements)
    }
}
