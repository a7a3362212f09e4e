/*
 * Maps an integer ad-type code to the Unity adapter's metadata and builds the matching ad object.
 * The adType and adapterType fields are picked from the code when the factory is built, and
 * create() switches on the same code to return a banner, interstitial or rewarded adapter.
 */
package ads.unity

import ads.bidding.BidderInfo
import ads.bidding.Ad
import ads.banner.AdType2
import ads.banner.CreativeApi

/**
 * Creates the Unity adapter for the configured ad type; one factory serves banner,
 * interstitial and rewarded ads.
 */
class UnityAdapterFactory(private val type: Int) : BidderInfo {

    /**
     * Codes 0, 1 and 2 are the only values the when expressions match by name; any other value
     * takes each expression's else branch.
     */
    internal companion object {
        private const val NETWORK_NAME = "Applifier"
        private val CREATIVE_TYPES = setOf(1, 2, 4, 5)
        private val SUPPORTED_IMPL_TYPES = setOf(3, 5)
        private const val TYPE_BANNER = 0
        private const val TYPE_INTERSTITIAL = 1
        private const val TYPE_REWARDED = 2
    }

    override val adType: AdType2 = when (this.type) {
        TYPE_INTERSTITIAL -> AdType2.INTERSTITIAL
        TYPE_REWARDED -> AdType2.REWARDED
        else -> AdType2.BANNER
    }
    override val adapterType: String = when (this.type) {
        TYPE_INTERSTITIAL -> "interstitial"
        TYPE_REWARDED -> "video"
        else -> "banner"
    }
    /**
     * Built once per factory and handed to whichever adapter create() returns.
     */
    private val networkInfo: CreativeApi =
        CreativeApi(NETWORK_NAME, SUPPORTED_IMPL_TYPES, CREATIVE_TYPES)

    override val sdkId: String = NETWORK_NAME

    override val implementationId: String = "HB_RENDERER"

    override fun isStaticIntegration(): Boolean = true

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        testMode: Boolean
    ): Ad {
        return when (type) {
            // Banner adapters are created with bidding enabled, passed as the first argument true.
            TYPE_BANNER -> UnityBannerAdapter(true, networkInfo, placements)
            TYPE_INTERSTITIAL -> UnityInterstitialAd(networkInfo, placements)
            else -> UnityRewardedAd(networkInfo, placements)
        }
    }
}
