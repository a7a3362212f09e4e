/*
 * Supplies the banner entry for AdapterFactory: type key "banner", AdType.BANNER, and a
 * BidmachineBannerAdapter built from the held AppServices plus the context and payload maps.
 */
package app.bidmachine

import ads.banner.AdType
import ads.bidding.Ad
import ads3.AppServices
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachineBannerAdapter

class BannerAdapterFactory(
    private val appServices: AppServices,
) : AdapterFactory() {

    override val adapterType: String
        get() = "banner"

    override val adType: AdType
        get() = AdType.BANNER

    /**
     * cacheEnabled is not used here.
     */
    override fun create(
        context: Map<String, String>,
        payload: Map<String, String>,
        cacheEnabled: Boolean,
    ): Ad = BidmachineBannerAdapter(appServices, context, payload)
}
