/*
 * Factory that maps interstitial placements to a FyberInterstitialAd, using the shared network
 * info as its creative API.
 */
package app.ads.adapter

import ads.AdType
import ads.AdUnit
import ads.facebook.NetworkInfo2
import fyber.adapter.FyberAdapterUtils

class InterstitialAdapter : NetworkInfo2(2) {

    /**
     * The payload and mediation arguments are not used; each call builds a new unit.
     */
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        mediation: Boolean
    ): AdUnit =
        FyberInterstitialAd(
            FyberAdapterUtils.networkInfo,
            placements
        )

    override val adType: AdType = AdType.INTERSTITIAL
    override val adapterType: String = "interstitial"
}
