/*
 * Creates a RewardedAdapter for each payload, passes isTest as its third argument, and registers
 * AdType2.REWARDED under the adapter key "video".
 */
package app.ads.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.factory.AdapterFactory
import ads3.AppServices

class RewardedAdapterFactory(private val appServices: AppServices) : AdapterFactory(0xa) {
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isTest: Boolean
    ): Ad = RewardedAdapter(appServices, payload, isTest)

    override val adType = AdType2.REWARDED
    override val adapterType = "video"
}
