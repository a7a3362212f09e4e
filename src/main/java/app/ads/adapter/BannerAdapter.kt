package app.ads.adapter

import adapters.AdapterFactory
import adcore.AdType
import ads.AdUnit
import fyber.FyberCreativeApi

class BannerAdapter : AdapterFactory(2) {

    /**
     * placements alone decide the result. The banner is always built as bidding, with isMediated
     * left false.
     */
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        mediation: Boolean
    ): AdUnit =
        BannerAd2(
            placements,
            FyberCreativeApi,
            true
        )

    override val adType: AdType = AdType.BANNER
    override val adapterType: String = "banner"
}
