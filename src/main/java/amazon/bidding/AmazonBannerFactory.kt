/*
 * Registers Amazon banners under the "HB_LOADER" implementation. create builds an ApsBannerAdapter
 * from the placement and payload maps and ignores the persistent flag.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

public class AmazonBannerFactory : NetworkInfo2(18) {
    override val adType: AdType = AdType.BANNER

    override val implementationId: String = "HB_LOADER"

    override val adapterType: String = "banner"

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        persistent: Boolean
    ): Ad =
        ApsBannerAdapter(placements, payload)
}
