/*
 * Maps an integer type code to ad metadata and adapters for the header-bidding Vungle path,
 * passing 25 to the base factory. The same code drives both the init mapping and create.
 */
package vungle

import ads.AdType
import ads.bidding.Ad
import factory.AdNetworkFactory

class VungleLegacyAdFactory(private val type: Int) : AdNetworkFactory(25) {
    override val adType: AdType
    override val adapterType: String

    init {
        // Only codes 1 to 3 have their own entries. Code 0 and any unknown code become a banner.
        adType = when (type) {
            1 -> {
                adapterType = "interstitial"
                AdType.INTERSTITIAL
            }

            2 -> {
                adapterType = "video"
                AdType.REWARDED
            }

            3 -> {
                adapterType = "rewarded-interstitial"
                AdType.REWARDED
            }

            else -> {
                adapterType = "banner"
                AdType.BANNER
            }
        }
    }

    override fun create(config: Map<String, String>, payload: Map<String, String>, isDebug: Boolean): Ad {
        return when (type) {
            // The banner adapter is built with enabled set to true, so its isEnabled reports true.
            0 -> VungleMaxBannerAdapter(true, config)
            1 -> VungleInterstitialAdapter2(config)
            // The rewarded adapters load a won bid's markup themselves (header-bidding Vungle ads).
            2 -> VungleRewardedAdapter(config)
            else -> VungleRewardedInterstitialAdapter(config)
        }
    }

}
