/*
 * Builds a BannerAdapter from the payload and the shared AppServices, and tags the factory with
 * AdType2.BANNER and the key "banner".
 */
package app.ads.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.factory.AdapterFactory
import ads3.AppServices

class BannerAdapterFactory(private val appServices: AppServices) : AdapterFactory(0xa) {
    /**
     * The warning is suppressed because the cast checks only that payload is a Map, not its String
     * keys.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isTest: Boolean
    ): Ad = BannerAdapter(appServices, payload as Map<String, Any?>, isTest)

    override val adType = AdType2.BANNER
    override val adapterType = "banner"
}
