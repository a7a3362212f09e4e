/*
 * Creates interstitial ads: each create call returns a new InterstitialAdapter from the shared
 * AppServices, the placements, payload and autoRefresh flag, passing false and null for the two
 * fixed arguments.
 */
package ad.factories

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2
import ads3.AppServices

/**
 * Factory for creating Interstitial ad loaders
 */
class InterstitialAdFactory(
    val appServices: AppServices
      ) : NetworkInfo2(11) {
    
    override val adType = AdType2.INTERSTITIAL
    override val adapterType = "interstitial"
    
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        autoRefresh: Boolean
    ): Ad {
        return InterstitialAdapter(
            appServices,
            placements,
            payload,
            false,
            null,
            autoRefresh
        )
    }
}
