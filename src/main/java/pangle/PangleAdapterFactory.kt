/*
 * Builds the Pangle full-screen adapter selected by the type integer. It also reports a matching
 * ad category and adapter label to the NetworkInfo2 base, which is constructed with 14.
 */
package pangle

import ads.banner.AdType2

import ads.facebook.NetworkInfo2

import ads.bidding.Ad

// type: 0 = interstitial, 1 = rewarded video, anything else = rewarded interstitial
internal class PangleAdapterFactory(
    private val type: Int
) : NetworkInfo2(14) {

    /**
     * Type 1 or 2 maps to REWARDED, and every other value, including 0, maps to INTERSTITIAL.
     */
    override val adType = when (type) {
        1 -> AdType2.REWARDED
        2 -> AdType2.REWARDED
        else -> AdType2.INTERSTITIAL
    }

    override val adapterType: String
        get() = when (type) {
            1 -> "video"
            2 -> "rewarded-interstitial"
            else -> "interstitial"
        }

    /**
     * Type 0 gives an interstitial adapter and 1 gives a rewarded adapter. Any other value, for
     * example 2 or 5, gives a rewarded-interstitial adapter. settings and isDebug are not used.
     */
    override fun create(placements: Map<String, String>, settings: Map<String, String>, isDebug: Boolean): Ad {
        return when (type) {
            0 -> PangleInterstitialAdapter(placements)
            1 -> PangleRewardedAdapter(placements)
            else -> PangleRewardedInterstitialAdapter(placements)
        }
    }

}
