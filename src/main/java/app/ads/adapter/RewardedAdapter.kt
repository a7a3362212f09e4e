/*
 * Factory that maps rewarded placements to a FyberRewardedAd, registered under the adapter type
 * string video.
 */
package app.ads.adapter

import ads.AdType
import ads.AdUnit
import ads.facebook.NetworkInfo2
import fyber.adapter.FyberAdapterUtils

class RewardedAdapter : NetworkInfo2(2) {

    /**
     * The payload and mediation arguments are unused; each call returns a fresh unit.
     */
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        mediation: Boolean
    ): AdUnit =
        FyberRewardedAd(
            FyberAdapterUtils.networkInfo,
            placements
        )

    override val adType: AdType = AdType.REWARDED
    override val adapterType: String = "video"
}
