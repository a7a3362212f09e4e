/*
 * Registers the rewarded type under adapterType "video", building every ad as a
 * MolocoRewardedAdapter from placements alone and ignoring payload and flag.
 */
package app.ads.moloco

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class RewardedAdapter : NetworkInfo2(9) {

    override val adapterType: String = "video"
    override val adType: AdType2 = AdType2.REWARDED

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean,
    ): Ad =
        MolocoRewardedAdapter(placements)
}
