/*
 * Builds the MAX ad adapter for an integer type code and reports that code's adapter name and ad
 * type. Code 0 gives the banner, 1 the interstitial, 2 the rewarded adapter and 3 the
 * rewarded-interstitial one.
 */
package applovin.ads

import ads.bidding.Ad
import ads.AdType
import ads.facebook.NetworkInfo2
import ads3.AppServices

class MaxAdFactory(private val appServices: AppServices, private val type: Int) : NetworkInfo2(29) {

    override val adapterType: String = when (type) {
        1 -> "interstitial"
        2 -> "video"
        3 -> "rewarded-interstitial"
        else -> "banner"
    }

    override val adType: AdType = when (type) {
        1 -> AdType.INTERSTITIAL
        // Code 3 reports the rewarded type although its adapter name is rewarded-interstitial.
        2, 3 -> AdType.REWARDED
        else -> AdType.BANNER
    }

    override fun create(placement: Map<String, String>, loadingPayload: Map<String, String>, testMode: Boolean): Ad {
        return when (type) {
            // Only the banner receives the loading payload; the fullscreen adapters get placement
            // data and test mode.
            0 -> MaxBannerAd(appServices = appServices, placement = placement, loadingPayload = loadingPayload, testMode = testMode)
            1 -> AppLovinInterstitialAdapter(appServices = appServices, placementData = placement, testMode = testMode)
            2 -> AppLovinRewardedAdapter(appServices = appServices, placementData = placement, testMode = testMode)
            else -> AppLovinInterstitialListenerAdapter(appServices = appServices, placementData = placement, testMode = testMode)
        }
    }
}
