package ads.mintegral.adapter

import adapterapi.AdAdapter
import adapterfactory.AdAdapterFactory
import adcore.AdType

class RewardedAdapterFactory : AdAdapterFactory(8) {

    override val adType: AdType = AdType.REWARDED

    /**
     * The type key is "video", while adType is REWARDED.
     */
    override val adapterType: String = "video"

    override fun create(placements: Map<*, *>, payload: Map<*, *>, enabled: Boolean): AdAdapter {
        return RewardedVideoAdapter(placements)
    }
}
