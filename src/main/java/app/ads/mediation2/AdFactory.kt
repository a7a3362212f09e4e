/*
 * Maps an integer type code to an ad format, an adapter label and the adapter object that loads
 * it, passing its AppServices and the caller's maps and test flag straight into the chosen
 * adapter.
 */
package app.ads.mediation2

import ads.bidding.Ad
import ads.banner.AdType2
import ads.facebook.NetworkInfo2
import services.AppServices

class AdFactory(
    private val appServices: AppServices,
    private val type: Int,
) : NetworkInfo2(13) {

    private val adType: AdType2 = when (type) {
        1 -> AdType2.INTERSTITIAL
        2 -> AdType2.REWARDED
        else -> AdType2.BANNER
    }

    private val adapterType: String = when (type) {
        1 -> "interstitial"
        2 -> "video"
        else -> "banner"
    }

    override fun getAdType(): AdType2 = adType

    override fun getAdapterType(): String = adapterType

    /**
     * Codes 0 and 1 pick BannerAdapter and AdViewHost; every other code, including 2, builds a
     * RewardedAdapter.
     */
    override fun create(
        placements: Map<String, Any>,
        payload: Map<String, Any>,
        isTestAd: Boolean,
    ): Ad = when (type) {
        0 -> BannerAdapter(appServices, placements, payload, isTestAd)
        1 -> AdViewHost(appServices, placements, payload, isTestAd)
        else -> RewardedAdapter(appServices, placements, payload, isTestAd)
    }
}
