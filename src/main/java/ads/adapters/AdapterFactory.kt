/*
 * Turns an integer variant into the reported ad type, the adapter type name and the InMobi adapter
 * that create builds: 0 is banner, 1 interstitial, 2 video and 3 rewarded interstitial.
 */
package ads.adapters

import ads.bidding.Ad
import ads.banner.AdType2
import ads.facebook.NetworkInfo2
import ads3.AppServices

internal class AdapterFactory(private val appServices: AppServices, private val variant: Int): NetworkInfo2(5) {
    /**
     * Variants 2 and 3 both report REWARDED, so only adapterType tells video apart from rewarded
     * interstitial.
     */
    override val adType = when (variant) {
        1 -> AdType2.INTERSTITIAL
        2 -> AdType2.REWARDED
        3 -> AdType2.REWARDED
        else -> AdType2.BANNER
    }

    override val adapterType = when (variant) {
        1 -> "interstitial"
        2 -> "video"
        3 -> "rewarded-interstitial"
        else -> "banner"
    }

    override fun create(inventoryExtras: Map<String, String>, payload: Map<String, String>, canTrackUser: Boolean): Ad {
        return when(variant) {
            0 -> InMobiBannerAdapter(inventoryExtras, appServices, canTrackUser)
            1 -> InMobiInterstitialAdapter(appServices, inventoryExtras, canTrackUser)
            2 -> InMobiRewardedAdapter(appServices, inventoryExtras, canTrackUser)
            else -> InMobiRewardedInterstitialAdapter(appServices, inventoryExtras, canTrackUser)
        }
    }
}
