/*
 * Maps an integer ad format code to an ad type, an adapter type string and an adapter class. The
 * constructor fixes the reported type once. create builds a fresh adapter from the placement and
 * payload maps on every call, and its choice is keyed on the same code.
 */
package ads.factory

import ads.facebook.NetworkInfo2
import ads.banner.AdType2
import ads3.AppServices
import ads.bidding.Ad
import adapter.adx.BannerAd2
import adapter.adx.AdxInterstitialAdapter
import adapter.adx.RewardedAdapter

class AdFormatFactory(
    private val services: AppServices,
    private val adFormat: Int
) : NetworkInfo2(6) {

    // Per formatas nustatom unikalius tipus:
    private val type: AdType2
    override val adapterType: String
    /**
     * Code 1 gives interstitial, 2 gives rewarded with adapter type "video", and any other value,
     * 0 included, falls to banner.
     */
    init {
        when (adFormat) {
            1 -> {
                type = AdType2.INTERSTITIAL
                adapterType = "interstitial"
            }
            2 -> {
                type = AdType2.REWARDED
                adapterType = "video"
            }
            else -> { // 0 arba kitas
                type = AdType2.BANNER
                adapterType = "banner"
            }
        }
    }

    override val adType: AdType2 get() = type

    // Sukuriam atitinkamą adapterio instancą pagal formatą
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        debug: Boolean
    ): Ad {
        // The 0 and 1 branches are explicit, and every other code, 2 included, gets a
        // RewardedAdapter. Each call returns a new instance, and only BannerAd2 takes a leading
        // null argument.
        return when (adFormat) {
            0 -> BannerAd2(
                null,
                placements,
                payload,
                debug,
                services
            )
            1 -> AdxInterstitialAdapter(
                placements,
                payload,
                debug,
                services
            )
            else -> RewardedAdapter(
                services,
                placements,
                payload,
                debug
            )
        }
    }
}
