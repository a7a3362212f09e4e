/*
 * Registers the Pangle banner adapter under the BANNER category with the label banner. Each create
 * call builds a new PangleBannerAdapter from the placements and the stored AppServices; settings
 * and isDebug are unused.
 */
package pangle

import ads3.AppServices

import ads.banner.AdType2

import ads.facebook.NetworkInfo2

import ads.bidding.Ad

internal class PangleBannerAdapterFactory(
    private val appServices: AppServices
) : NetworkInfo2(14) {

    override val adType = AdType2.BANNER
    override val adapterType = "banner"

    override fun create(placements: Map<String, String>, settings: Map<String, String>, isDebug: Boolean): Ad {
        return PangleBannerAdapter(placements, appServices)
    }

}
