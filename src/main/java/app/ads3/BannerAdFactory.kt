/*
 * Creates AdManagerBanner adapters under the "banner" adapter type. isOptedIn is passed as
 * isPersonalized, and canShowAd keeps its default of true.
 */
package app.ads3

import ads.bidding.Ad
import ads.banner.AdType2
import ads.facebook.NetworkInfo2
import ads3.AppServices

class BannerAdFactory(private val appServices: AppServices) : NetworkInfo2(15) {
    override val adType = AdType2.BANNER

    override val adapterType = "banner"

    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isOptedIn: Boolean
    ): Ad {
        return AdManagerBanner(
            appServices = appServices,
            isPersonalized = isOptedIn,
            placements = placements,
            payload = payload
        )
    }
}
