/*
 * Creates full-screen ad adapters. adTypeId chooses the reported ad type, the adapter name and the
 * adapter class that create returns, and isOptedIn becomes the adapter's consent or
 * personalization flag.
 */
package app.ads3

import ads.bidding.Ad
import ads.banner.AdType2
import ads.facebook.NetworkInfo2
import ads3.AppServices

class FullScreenAdFactory(
    private val appServices: AppServices,
    private val adTypeId: Int
) : NetworkInfo2(15) {
    /**
     * 1 selects rewarded; 0 and any other id fall back to interstitial.
     */
    override val adType = when (adTypeId) {
        1 -> AdType2.REWARDED
        0 -> AdType2.INTERSTITIAL
        else -> AdType2.INTERSTITIAL
    }

    override val adapterType =  when (adTypeId) {
        1 -> "video"
        0 -> "interstitial"
        else -> "interstitial"
    }

    override fun create(
        placements: Map<*, *>,
        payload: Map<*, *>,
        isOptedIn: Boolean
    ): Ad {
        // 0 builds InterstitialAdapter with placements and payload cast to string-keyed maps; any
        // other id builds RewardedAdapter.
        return when (adTypeId) {
            0 -> InterstitialAdapter(
                appServices = appServices,
                config = placements as Map<String, Any?>,
                payloadData = payload as Map<String, Any?>,
                consent = isOptedIn
            )

            else -> {
                RewardedAdapter(
                    appServices = appServices,
                    placements = placements,
                    payload = payload,
                    isPersonalized = isOptedIn
                )
            }
        }
    }
}
