package app.ads.unity

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class AdapterFactory(private val adType: Int) : NetworkInfo2(20) {

    private val adTypeValue : AdType2
    private val adapterType : String

    /**
     * Any adType other than 1 or 2 maps to banner here.
     */
    init {

        when(adType){
            1 ->  {
                adTypeValue = AdType2.INTERSTITIAL
                adapterType = "interstitial"
            }

            2 ->  {
                adTypeValue = AdType2.REWARDED
                adapterType = "video"
            }

            else -> {
                adTypeValue = AdType2.BANNER
                adapterType = "banner"
            }
        }
    }

    /**
     * Any adType other than 0 or 1 builds a RewardedAdapter.
     */
    override fun create(placements: Map<String, Any?>, payload: Map<String, Any?>, flag: Boolean): Ad {
        return when(adType){
            0 -> BannerAdapter(placements)
            1 -> InterstitialAdapter(placements)
            else -> RewardedAdapter(placements)
        }
    }

    override fun getAdType(): AdType2 {
        // Every branch returns the same field, so the result rests on the init mapping alone.
        return when(adType){
            0 -> adTypeValue
            1 -> adTypeValue
            else -> adTypeValue
        }
    }

    override fun getAdapterType(): String {
        return when(adType){
            0 -> adapterType
            1 -> adapterType
            else -> adapterType
        }
    }

}
