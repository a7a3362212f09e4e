package app.ads.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.factory.AdapterFactory
import ads3.AppServices

/**
 * Builds DreamBubbleAdapter; placements are ignored and isTest becomes its isBidding flag.
 */
class DreamBubbleAdapterFactory(private val appServices: AppServices) : AdapterFactory(0xa) {
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isTest: Boolean
    ): Ad = DreamBubbleAdapter(appServices, payload, isTest)

    override val adType = AdType2.DREAM_BUBBLE
    override val adapterType = "dreambubble"
}
