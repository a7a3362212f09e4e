/*
 * Supplies the banner ad type and the "banner" adapter name. Each create call builds a new
 * PangleBannerAdapter from the inherited creativeApi and enabled values, the stored appServices
 * and the params.
 */
package network.pangle.bidding

import ads3.AppServices
import ads.banner.AdType2
import ads.bidding.Ad

/**
 * Creates [PangleBannerAdapter] instances for Pangle bidding banner ads.
 */
internal class PangleBannerFactory(private val appServices: AppServices) : VerificationProvider() {

    override val adType: AdType2 = AdType2.BANNER
    override val adapterType: String = "banner"

    override fun create(params: Map<String, String>, payload: Map<String, String>, adaptiveSizeAllowed: Boolean): Ad {
        return PangleBannerAdapter(creativeApi, enabled, appServices, params!!)
    }
}
