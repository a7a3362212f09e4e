/*
 * Maps an integer variant to one TaurusX ad format, where 0 means banner, 1 interstitial and 2
 * rewarded. The adapter type string, the AdType and the adapter built by create are all chosen
 * from that same variant.
 */
package ads.taurusx

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class TaurusXAdapterFactory(private val variant: Int) : NetworkInfo2(23) {

    override val adapterType: String =
        when (variant) {
            0 -> "banner"
            1 -> "interstitial"
            2 -> "video"
            else -> "banner"
        }

    override val adType: AdType =
        when (variant) {
            0 -> AdType.BANNER
            1 -> AdType.INTERSTITIAL
            2 -> AdType.REWARDED
            else -> AdType.BANNER
        }

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        verificationEnabled: Boolean
    ): Ad {
        // Any variant other than 0 or 1 builds the rewarded adapter, and each adapter receives
        // only the placements map.
        return when (variant) {
            0 -> TaurusXBannerAdapter(placements)
            1 -> TaurusXInterstitialAdapter(placements)
            else -> TaurusXRewardedAdapter(placements)
        }
    }


}
