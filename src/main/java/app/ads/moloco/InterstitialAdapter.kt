/*
 * Registers the interstitial type under adapterType "interstitial", building every ad as an
 * InterstitialAdHandler from placements alone; payload and flag are ignored.
 */
package app.ads.moloco

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class InterstitialAdapter : NetworkInfo2(9) {

    override val adapterType: String = "interstitial"
    override val adType: AdType2 = AdType2.INTERSTITIAL

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        flag: Boolean,
    ): Ad =
        InterstitialAdHandler(placements)
}
