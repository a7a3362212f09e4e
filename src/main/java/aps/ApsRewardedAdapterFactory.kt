/*
 * Registers the rewarded APS adapter with adapter type video and implementation HB_PRE_LOADER;
 * create passes type 1, so the adapter sends rewarded video requests, ignoring payload and the
 * flag.
 */
package aps

import ads.bidding.Ad

import ads.AdType

import ads.facebook.NetworkInfo2

class ApsRewardedAdapterFactory : NetworkInfo2(19) {
    override val adType: AdType = AdType.REWARDED

    override val implementationId: String = "HB_PRE_LOADER"

    override val adapterType: String = "video"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, z: Boolean): Ad {
        return ApsFullscreenAdapter(1, placements)
    }
}
