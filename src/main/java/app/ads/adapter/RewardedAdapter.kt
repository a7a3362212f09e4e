package app.ads.adapter

import adapters.AdapterFactory
import adcore.AdType
import ads.AdUnit
import fyber.FyberCreativeApi

class RewardedAdapter : AdapterFactory(2) {

    /**
     * Built from placements alone. payload and mediation do not change the result.
     */
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        mediation: Boolean
    ): AdUnit =
        FyberRewardedAd(
            FyberCreativeApi,
            placements
        )

    override val adType: AdType = AdType.REWARDED
    /**
     * Rewarded units register under the adapter type "video".
     */
    override val adapterType: String = "video"
}
