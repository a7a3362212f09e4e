package ads.mintegral.adapter

import adapterapi.AdAdapter
import adapterfactory.AdAdapterFactory
import adcore.AdType

class MrecAdapterFactory : AdAdapterFactory(8) {

    override val adType: AdType = AdType.MREC

    override val adapterType: String = "mrec"

    /**
     * payload and enabled are ignored; only placements reach the adapter.
     */
    override fun create(placements: Map<*, *>, payload: Map<*, *>, enabled: Boolean): AdAdapter {
        return MobvistaMrecAdapter(placements)
    }
}
