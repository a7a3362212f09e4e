/*
 * Chooses a Unity ad adapter kind from one integer. The constructor fixes the reported ad type and
 * adapter label once, and create() builds a new adapter from the placement map on each call.
 */
package app.ads.unity

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class AdapterFactory(private val adTypeInt: Int) : NetworkInfo2(20) {

    private val adTypeValue : AdType2
    private val adapterTypeValue : String

    init {

        // 1 gives interstitial, and 2 gives rewarded with the label "video". Every other value, 0
        // and negatives included, falls to banner.
        when(adTypeInt){
            1 ->  {
                adTypeValue = AdType2.INTERSTITIAL
                adapterTypeValue = "interstitial"
            }

            2 ->  {
                adTypeValue = AdType2.REWARDED
                adapterTypeValue = "video"
            }

            else -> {
                adTypeValue = AdType2.BANNER
                adapterTypeValue = "banner"
            }
        }
    }

    override fun create(placements: Map<String, String>, payload: Map<String, String>, flag: Boolean): Ad {
        // This branches on the same integer as the init block but with its own cases: 0 is banner,
        // 1 is interstitial and anything else is rewarded. Only the placement map reaches the
        // adapter.
        return when(adTypeInt){
            0 -> BannerAdapter(placements)
            1 -> InterstitialAdapter(placements)
            else -> RewardedAdapter(placements)
        }
    }

    /**
     * Every branch returns the value fixed in init, so this getter never changes after
     * construction.
     */
    override val adType: AdType2
        get() = when(adTypeInt){
            0 -> adTypeValue
            1 -> adTypeValue
            else -> adTypeValue
        }

    override val adapterType: String
        get() = when(adTypeInt){
            0 -> adapterTypeValue
            1 -> adapterTypeValue
            else -> adapterTypeValue
        }

}
