package ads.fyber

import ads.bidding.Ad
import adconfig.AdType
import adfactory.AdapterFactory

class FyberAdapterFactory(private val adType: Int) : AdapterFactory(3) {

    override fun getAdapterType(): String = when (adType) {
        1 -> "interstitial"
        2 -> "video"
        3 -> "rewarded-interstitial"
        else -> "banner"
    }

    /**
     * Video (2) and rewarded-interstitial (3) both report AdType.REWARDED.
     */
    override fun getAdType(): AdType = when (adType) {
        1 -> AdType.INTERSTITIAL
        2 -> AdType.REWARDED
        3 -> AdType.REWARDED
        else -> AdType.BANNER
    }

    override fun create(
        config: Map<*, *>,
        payload: Map<*, *>,
        hasBackup: Boolean
    ): Ad = when (adType) {
        0 -> BannerAd2(config)
        1 -> InterstitialAd2(config)
        2 -> RewardedAd2(config)
        else -> FyberInterstitialAdapter(config)
    }
}
