/*
 * Maps an integer kind to a Dorlebex ad type, its adapter-type label and a new adapter instance: 0
 * is banner, 1 is interstitial, and 2 is rewarded, labelled "video".
 */
package dorlebex

import ads.banner.AdType2
import ads.bidding.Ad

import com.ixtenix.inventory.navidad.adapters.dorlebex.DorlebexFactory

class DorlebexAdapterFactory(private val kind: Int) : DorlebexFactory() {

    override val adType: AdType2
    override val adapterType: String

    init {
        // Both values are fixed once here; any unlisted kind falls back to the banner type and
        // label.
        when (kind) {
            0 -> {
                adType = AdType2.BANNER
                adapterType = "banner"
            }
            1 -> {
                adType = AdType2.INTERSTITIAL
                adapterType = "interstitial"
            }
            2 -> {
                adType = AdType2.REWARDED
                adapterType = "video"
            }
            else -> {
                adType = AdType2.BANNER
                adapterType = "banner"
            }
        }
    }

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        hasDeviceId: Boolean
    ): Ad {
        // Only placements reach the adapters; payload and hasDeviceId are not passed on, and
        // banners get prefetching off by default.
        return when (kind) {
            0 -> DorlebexBannerAdapter(placements)
            1 -> DorlebexInterstitialAdapter(placements)
            2 -> DorlebexRewardedAdapter(placements)
            else -> DorlebexRewardedAdapter(placements)
        }
    }
}
