/*
 * Registers the interstitial APS adapter with adapter type interstitial and implementation
 * HB_PRE_LOADER; create passes type 0 and the placements, ignoring payload and the flag.
 */
package aps

import ads.bidding.Ad

import ads.AdType

import ads.facebook.NetworkInfo2

class ApsInterstitialAdapterFactory : NetworkInfo2(19) {
    override val adType: AdType = AdType.INTERSTITIAL

    override val implementationId: String = "HB_PRE_LOADER"

    override val adapterType: String = "interstitial"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, z: Boolean): Ad {
        return ApsFullscreenAdapter(0, placements)
    }
}
