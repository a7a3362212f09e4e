/*
 * Builds Facebook full-screen ad adapters from a placement map: type 0 yields an interstitial
 * adapter and type 1 a rewarded one, while payload and optional are not used.
 */
package adapters.facebook

import ads.AdType
import ads.bidding.Ad
import common.NetworkInfo

class FacebookAdapterFactory(private val type: Int) : NetworkInfo(1) {
    override val adapterType = if (type == 1) "video" else "interstitial"
    override val adType = if (type == 1) AdType.REWARDED else AdType.INTERSTITIAL

    override fun create(placement: Map<String, String>, payload: Map<String, String>, optional: Boolean): Ad =
        when (type) {
            TYPE_INTERSTITIAL -> FacebookInterstitialAdapter(placement)
            else -> FacebookRewardedAdapter(placement)
        }

    companion object {
        const val TYPE_INTERSTITIAL = 0
        const val TYPE_REWARDED = 1
    }
}
