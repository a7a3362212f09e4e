/*
 * Creates a ManualNewsAdapter for each payload, passes isTest through as its third argument, and
 * declares MANUAL_NEWS under the key "manualnews".
 */
package app.ads.adapters

import ads.banner.AdType2
import ads.bidding.Ad
import ads.factory.AdapterFactory
import ads3.AppServices

class ManualNewsAdapterFactory(private val appServices: AppServices) : AdapterFactory(0xa) {
    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isTest: Boolean
    ): Ad = ManualNewsAdapter(appServices, payload, isTest)

    override val adType = AdType2.MANUAL_NEWS
    override val adapterType = "manualnews"
}
