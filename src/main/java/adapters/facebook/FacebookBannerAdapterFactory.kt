/*
 * Builds a Facebook banner adapter for each placement, passing the payload and the shared app
 * services that banner sizing reads from; the optional flag is not used.
 */
package adapters.facebook

import ads.bidding.Ad
import ads.AdType
import common.NetworkInfo
import ads3.AppServices

class FacebookBannerAdapterFactory(private val appServices: AppServices) : NetworkInfo(1) {
    override val adapterType = "banner"
    override val adType = AdType.BANNER

    override fun create(placement: Map<String, String>, payload: Map<String, String>, optional: Boolean): Ad {
        return FacebookBannerAdapter(placement, payload, appServices)
    }
}
