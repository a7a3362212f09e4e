package app.ads.adapter

import adapters.AdapterFactory
import adcore.AdType
import ads.AdUnit
import fyber.FyberCreativeApi

class InterstitialAdapter : AdapterFactory(2) {

    /**
     * Built from placements alone. payload and mediation do not change the result.
     */
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        mediation: Boolean
    ): AdUnit =
        FyberInterstitialAd(
            FyberCreativeApi,
            placements
        )

    override val adType: AdType = AdType.INTERSTITIAL
    override val adapterType: String = "interstitial"
}
