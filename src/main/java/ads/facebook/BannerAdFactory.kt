/*
 * Builds Facebook banner adapters for banner slots: every ad is a non-clickable FacebookBannerAd
 * with no creative API config, whatever useBidding says.
 */
package ads.facebook

import ads.banner.AdType2
import ads.bidding.Ad
import ads3.AppServices

class BannerAdFactory(private val appServices: AppServices) : NetworkInfo2(0) {
    override val adType = AdType2.BANNER
    override val adapterType = "banner"
    override fun create(placements: Map<String, String>, payload: Map<String, String>, useBidding: Boolean): Ad =
        FacebookBannerAd(appServices, placements, payload, null, false)
}
