/*
 * Maps one integer type code, fixed at construction, to the label, AdType and Ad object reported
 * for a Fyber ad, using three separate when expressions over the same code.
 */
package ads.fyber

import ads.bidding.Ad
import ads.AdType
import ads.facebook.NetworkInfo2

class FyberAdapterFactory(private val type: Int) : NetworkInfo2(3) {

    override val adapterType: String = when (type) {
        1 -> "interstitial"
        2 -> "video"
        3 -> "rewarded-interstitial"
        else -> "banner"
    }

    override val adType: AdType = when (type) {
        1 -> AdType.INTERSTITIAL
        2 -> AdType.REWARDED
        3 -> AdType.REWARDED
        else -> AdType.BANNER
    }

    /**
     * Only config reaches the new ad; code 3 falls to the else branch and builds a
     * FyberInterstitialAdapter, as does any code above 3.
     */
    override fun create(
        config: Map<String, String>,
        payload: Map<String, String>,
        hasBackup: Boolean
    ): Ad = when (type) {
        0 -> BannerAd2(config)
        1 -> InterstitialAd2(config)
        2 -> RewardedAd2(config)
        else -> FyberInterstitialAdapter(config)
    }
}
