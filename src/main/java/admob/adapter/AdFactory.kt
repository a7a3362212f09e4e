/*
 * Turns an integer format code into one AdMob ad adapter. init fixes the reported AdType and
 * adapterType string once, at construction. create builds a fresh adapter for that same code on
 * every call, passing on placements, payload, the iba flag and the shared AppServices. Codes 1 to
 * 5 map to interstitial, MREC, native, rewarded and app-open.
 */
package admob.adapter

import ads.banner.AdType
import ads.bidding.Ad
import ads.creator.AdAdapterCreator
import ads3.AppServices

class AdFactory(
    private val appServices: AppServices,
    private val format: Int
) : AdAdapterCreator(12) {

    /**
     * Set once in init from format; for example, format 4 gives "video" while adType is REWARDED.
     */
    override val adapterType: String
    override val adType: AdType

    init {
        // Code 0 and every code outside 1–5 fall to the else branch and are typed as BANNER.
        when (format) {
            1 -> {
                adType = AdType.INTERSTITIAL
                adapterType = "interstitial"
            }
            2 -> {
                adType = AdType.MREC
                adapterType = "mrec"
            }
            3 -> {
                adType = AdType.NATIVE
                adapterType = "native"
            }
            4 -> {
                adType = AdType.REWARDED
                adapterType = "video"
            }
            5 -> {
                adType = AdType.SPLASH
                adapterType = "splashscreen"
            }
            else -> {
                adType = AdType.BANNER
                adapterType = "banner"
            }
        }
    }

    /**
     * Each call returns a new adapter and nothing is cached, so two calls with the same maps yield
     * two independent ads.
     */
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        iba: Boolean
    ): Ad = when (format) {
        // adSize null is passed here, whereas MrecAdHolder gives the same class MEDIUM_RECTANGLE.
        0 -> AdmobBannerAdapter(
            adSize = null,
            placements = placements,
            payload = payload,
            iba = iba,
            appServices = appServices
        )
        1 -> AdmobInterstitial(
            appServices = appServices,
            placements = placements,
            payload = payload,
            iba = iba
        )
        // Variant 0 makes MrecAdHolder wrap an AdmobBannerAdapter rather than the BannerAd2 it
        // uses for other variants.
        2 -> MrecAdHolder(
            placements = placements,
            payload = payload,
            iba = iba,
            appServices = appServices,
            variant = 0
        )
        // The native wrapper takes no iba argument, so the flag is dropped for this format.
        3 -> NativeAdWrapper(
            placements = placements,
            payload = payload,
            appServices = appServices
        )
        // The else branch after this one catches code 5 and every code not listed, building an
        // AppOpenAdapter.
        4 -> RewardedAdAdapter(
            appServices = appServices,
            placements = placements,
            payload = payload,
            iba = iba
        )
        else -> AppOpenAdapter(
            appServices = appServices,
            placements = placements,
            payload = payload,
            iba = iba
        )
    }
}
