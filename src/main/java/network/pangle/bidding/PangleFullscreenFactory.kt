package network.pangle.bidding

import ads.banner.AdType2
import ads.bidding.Ad

/**
 * Creates appropriate adapter instances for interstitial and rewarded ad types.
 */
internal class PangleFullscreenFactory(private val type: Int) : VerificationProvider() {

    // Type 0 is interstitial, type 1 is rewarded.
    override val adType: AdType2 = if (type == 1) AdType2.REWARDED else AdType2.INTERSTITIAL
    /**
     * Rewarded ads report their adapter type as "video".
     */
    override val adapterType: String = if (type == 1) "video" else "interstitial"

    override fun create(params: Map<String, String>, payload: Map<String, String>, adaptiveSizeAllowed: Boolean): Ad {
        // Only type 0 builds an interstitial adapter; every other value, including 1, builds a
        // rewarded one.
        return when (type) {
            0 -> PangleInterstitialAdapter(creativeApi, enabled, params)
            else -> PangleRewardedAdapter(creativeApi, enabled, params)
        }
    }
}
