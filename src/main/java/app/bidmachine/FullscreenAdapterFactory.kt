/*
 * Maps an integer variant to a fullscreen ad adapter and reports the matching type key and AdType.
 * The three companion constants select the cases, and every other value falls back to the
 * interstitial key and type.
 */
package app.bidmachine

import ads.banner.AdType
import ads.bidding.Ad
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachineInterstitialAdapter
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachineInterstitialAltAdapter
import com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachineRewardedAdapter

class FullscreenAdapterFactory(private val variant: Int) : AdapterFactory() {

    override val adapterType: String
        get() = when (variant) {
            Interstitial -> "interstitial"
            Video -> "video"
            Rewarded -> "rewarded-interstitial"
            else -> "interstitial"
        }

    override val adType: AdType
        get() = when (variant) {
            Interstitial -> AdType.INTERSTITIAL
            Video -> AdType.REWARDED
            Rewarded -> AdType.REWARDED
            else -> AdType.INTERSTITIAL
        }

    override fun create(
        context: Map<String, String>,
        payload: Map<String, String>,
        cacheEnabled: Boolean,
    ): Ad {
        // Only context reaches the adapter. Variant 1 builds BidmachineRewardedAdapter, reported
        // as "video" and REWARDED; variant 2 builds BidmachineInterstitialAltAdapter, reported as
        // "rewarded-interstitial"; unknown values, such as 7, also build the Alt adapter.
        return when (variant) {
            Interstitial -> BidmachineInterstitialAdapter(context)
            Video -> BidmachineRewardedAdapter(context)
            Rewarded -> BidmachineInterstitialAltAdapter(context)
            else -> BidmachineInterstitialAltAdapter(context)
        }
    }

    companion object {
        const val Video: Int = 1
        const val Interstitial: Int = 0
        const val Rewarded: Int = 2
    }
}
