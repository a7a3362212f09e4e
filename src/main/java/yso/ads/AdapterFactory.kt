/*
 * Turns an integer ad type into the reported ad type and adapter label at construction time, and
 * into the matching ad object when create is called. Only the map argument reaches the ad objects.
 */
package yso.ads

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

// type: 0 = banner, 1 = interstitial, 2 = rewarded, 3 = rewarded interstitial
class AdapterFactory(private val type: Int) : NetworkInfo2(28) {
    override val adType: AdType2
    override val adapterType: String

    init {
        // Any value other than 1–3, including 0, takes the banner branch; type 3 shares the
        // REWARDED ad type with type 2 and differs only in its label.
        when(type) {
            1 -> {
                adType = AdType2.INTERSTITIAL
                adapterType = "interstitial"
            }
            2 -> {
                adType = AdType2.REWARDED
                adapterType = "video"
            }
            3 -> {
                adType = AdType2.REWARDED
                adapterType = "rewarded-interstitial"
            }
            else -> {
                adType = AdType2.BANNER
                adapterType = "banner"
            }
        }
    }

    override fun create(
        map: Map<String, String>,
        payload: Map<String, String>,
        hasConsent: Boolean,
    ): Ad =
        when(type) {
            // The banner is built as showable and has no creative.
            0 -> BannerAd2(map, true, null)
            1 -> InterstitialAd2(map)
            2 -> RewardedAd2(map)
            else -> RewardedInterstitialAd2(
                map
            )
        }


}
