package ads.mintegral.adapter

import adapterapi.AdAdapter
import adapterfactory.AdAdapterFactory
import adcore.AdType

class BannerAdapterFactory : AdAdapterFactory(8) {

    override val adType: AdType = AdType.BANNER

    override val adapterType: String = "banner"

    /**
     * payload and enabled are ignored; only the placement map reaches the adapter.
     */
    override fun create(placements: Map<*, *>, payload: Map<*, *>, enabled: Boolean): AdAdapter {
        return MobvistaBannerAdapter(placements)
    }
}
