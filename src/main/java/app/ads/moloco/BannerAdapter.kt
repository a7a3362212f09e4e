/*
 * Registers the banner type under adapterType "banner", building every ad as a BannerAd2 with auto
 * true; payload and flag are ignored.
 */
package app.ads.moloco

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class BannerAdapter : NetworkInfo2(9) {

    override val adapterType: String = "banner"
    override val adType: AdType2 = AdType2.BANNER

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean,
    ): Ad =
        BannerAd2(placements, true)
}
