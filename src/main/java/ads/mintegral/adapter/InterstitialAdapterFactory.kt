package ads.mintegral.adapter

import adapterapi.AdAdapter
import adapterfactory.AdAdapterFactory
import adcore.AdType

class InterstitialAdapterFactory : AdAdapterFactory(8) {

    override val adType: AdType = AdType.INTERSTITIAL

    override val adapterType: String = "interstitial"

    /**
     * payload and enabled are ignored; only the placement map reaches the adapter.
     */
    override fun create(placements: Map<*, *>, payload: Map<*, *>, enabled: Boolean): AdAdapter {
        return MobvistaInterstitialAdapter(placements)
    }
}
