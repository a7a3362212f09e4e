/*
 * Registers the banner APS adapter with adapter type banner and implementation HB_PRE_LOADER;
 * create ignores payload and the flag, so the adapter's enabled stays false.
 */
package aps

import ads.bidding.Ad

import ads.AdType

import ads.facebook.NetworkInfo2

class ApsBannerAdapterFactory : NetworkInfo2(19) {
    override val adType: AdType = AdType.BANNER

    override val implementationId: String = "HB_PRE_LOADER"

    override val adapterType: String = "banner"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, z: Boolean): Ad {
        return ApsBannerAdapter(placements)
    }
}
