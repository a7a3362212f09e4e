/*
 * Turns an integer type code into the metadata and adapter for one ad format, passing 26 to the
 * base factory. The init block derives adType and adapterType once from the code, and create
 * builds a new adapter from the same code each time it is called.
 */
package vungle

import ads.AdType
import ads.bidding.Ad
import factory.AdNetworkFactory

class VungleAdFactory(private val type: Int) : AdNetworkFactory(26) {
    override val adType: AdType
    override val adapterType: String

    init {
        // Codes 1 to 5 each set their own adapterType, but 4 and 5 both give AdType.REWARDED. Code
        // 0 and every unknown code fall to the banner branch; for example, type 7 gives "banner"
        // and AdType.BANNER.
        adType = when (type) {
            1 -> {
                adapterType = "interstitial"
                AdType.INTERSTITIAL
            }

            2 -> {
                adapterType = "mrec"
                AdType.MREC
            }

            3 -> {
                adapterType = "native"
                AdType.NATIVE
            }

            4 -> {
                adapterType = "video"
                AdType.REWARDED
            }

            5 -> {
                adapterType = "rewarded-interstitial"
                AdType.REWARDED
            }

            else -> {
                adapterType = "banner"
                AdType.BANNER
            }
        }
    }

    override fun create(
        config: Map<String, String>,
        payload: Map<String, String>,
        isDebug: Boolean
    ): Ad {
        // Only config reaches the adapter, and payload and isDebug are ignored. Code 5 and any
        // code above 5 take the else branch.
        return when (type) {
            0 -> VungleBannerAdapter(config)
            1 -> VungleInterstitialAdapter(config)
            2 -> VungleMrecAdapter(config)
            3 -> VungleNativeAdapter(config)
            4 -> VungleRewardedAdapter(config)
            else -> VungleRewardedInterstitialAdapter(config)
        }
    }

}
