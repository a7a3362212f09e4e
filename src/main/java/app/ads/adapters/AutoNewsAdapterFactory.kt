/*
 * Builds an AutoNewsAdapter from the payload and the shared AppServices, and tags the factory with
 * AdType2.AUTO_NEWS and the key "autonews".
 */
package app.ads.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.factory.AdapterFactory
import ads3.AppServices

class AutoNewsAdapterFactory(private val appServices: AppServices) : AdapterFactory(0xa) {
    /**
     * The cast checks only that payload is a Map, because key and value types are erased at
     * runtime.
     */
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isTest: Boolean
    ): Ad = AutoNewsAdapter(appServices, @Suppress("UNCHECKED_CAST") (payload as Map<String, Any?>), isTest)

    override val adType = AdType2.AUTO_NEWS
    override val adapterType = "autonews"
}
