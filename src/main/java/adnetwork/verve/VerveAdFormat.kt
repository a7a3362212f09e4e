/*
 * Describes one Verve ad format, picked by an integer variant, and builds the matching HyBid
 * adapter from placement settings. The variant alone fixes the reported ad type, the adapter type
 * string and which adapter class create returns.
 */
package adnetwork.verve

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class VerveAdFormat internal constructor(private val variant: Int) : NetworkInfo2(24) {

    override val adType: AdType = when (variant) {
        INTERSTITIAL -> AdType.INTERSTITIAL
        REWARDED -> AdType.REWARDED
        else -> AdType.BANNER
    }

    override val adapterType: String = when (variant) {
        INTERSTITIAL -> "interstitial"
        // Rewarded ads report the adapter type "video", not "rewarded".
        REWARDED -> "video"
        else -> "banner"
    }


    /**
     * Only the placements reach the adapter, and any variant other than BANNER or INTERSTITIAL
     * yields the rewarded adapter.
     */
    override fun create(placements: Map<String, String>, payload: Map<String, String>, useExternalWinNotifier: Boolean): Ad {
        return when (variant) {
            BANNER -> VerveBannerAdapter(placements)
            INTERSTITIAL -> VerveInterstitialAdapter(placements)
            else -> VerveRewardedAdapter(placements)
        }
    }

    companion object {
        internal const val BANNER = 0
        internal const val INTERSTITIAL = 1
        internal const val REWARDED = 2
    }
}
